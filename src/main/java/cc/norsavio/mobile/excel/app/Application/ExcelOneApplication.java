package cc.norsavio.mobile.excel.app.Application;

import android.view.WindowManager;

import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Untils.Config;

import com.liulishuo.filedownloader.FileDownloader;
import com.telririx.bklib.activity.BaseApplication;
import com.telririx.bklib.utils.SharedUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class ExcelOneApplication extends BaseApplication {
    public static int width;
    public static int height;
    public static String AppPath;

    @Override
    public void onCreate() {
        super.onCreate();

        // The display size below is read from the default display, so it is the size at launch; it
        // is not refreshed on rotation or resize.
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 仅在用户同意协议后初始化崩溃上报
        if (SharedUtils.getAgreement(this)) {
            CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        }
        FileDownloader.setupOnApplicationOnCreate(this);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        AppPath = getFilesDir().getPath();
        createDefalutFolder();
        createDefalutRootFile();
        initFormats();
    }

    private void initFormats() {
        // Runs once per process on a shared static list; calling it again would add a duplicate
        // entry.
        Config.formats.add(".xlsx");
    }

    /**
     * 创建默认文件夹
     */
    private void createDefalutFolder() {
        // Tries once more when the folder call fails; a call that keeps failing lets the start go
        // on without the folders.
        boolean isCreate = DaoManager.getInstance(this).createDefalutFolder();
        if (!isCreate) {
            DaoManager.getInstance(this).createDefalutFolder();
        }
    }

    private void createDefalutRootFile() {
        // Same single retry as the default folder, which runs just before it; any order between
        // the two comes from DaoManager.
        boolean isCreated = DaoManager.getInstance(this).createDefalutRootFile(this);
        if (!isCreated) {
            DaoManager.getInstance(this).createDefalutRootFile(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
