package cc.norsavio.mobile.excel.app.Untils;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * Hands PictureSelector its engines again when its screens are rebuilt after the process was
 * recycled. Results come back through onActivityResult, so the callback listener does nothing.
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        // Called again each time the picker needs an engine, so every rebuilt screen gets a fresh
        // one.
        return GlideEngine.createGlideEngine();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        // A new listener on every call. Both callbacks are empty, so a result or cancel reaching
        // it is dropped.
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
