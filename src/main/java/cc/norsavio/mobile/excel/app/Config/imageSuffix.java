/*
 * Gathers string constants for building image URLs: a base prefix, three dotted host markers, and
 * suffixes that ask the image server to resize, crop, sharpen or convert a picture to a set size.
 * Callers append one suffix to an image URL; the class holds no state and no methods.
 */
package cc.norsavio.mobile.excel.app.Config;

public class imageSuffix {
    /**
     * Base prefix for image URLs; the constant shares its name with the class, so it is read as
     * imageSuffix.imageSuffix.
     */
    public static final String imageSuffix = "http://www.images.appsite.example/";

    /**
     * These three markers are wrapped in dots, so a substring test against a URL matches them only
     * as a whole dotted label, not inside a longer word.
     */
    public static final String SOUSUI = ".sousui.";
    public static final String ZCOOL = ".zcool.";
    public static final String MEIPIAN = ".meipian.";

    /**
     * The IMG_ALI_ group uses the x-oss-process query form; this one also percent-escapes the
     * equals sign and the slashes, where the others escape only the commas.
     */
    public static final String IMG_ALI_SMALL_SUFFIX = "?x-oss-process%3Dimage%2Fresize%2Cw_480%2Fsharpen%2C100%2Fformat%2Cwebp";
    //详情页图片，最大尺寸的图片，区别显示
    public static final String IMG_ALI_FULL_SUFFIX = "?x-oss-process=image/resize%2Cw_950/sharpen%2C100/format%2Cwebp";
    //用于封面大图
    public static final String IMG_ALI_COVER_BIG_SUFFIX = "?x-oss-process=image/resize%2Cw_900/crop%2Cw_900%2Ch_507/sharpen%2C100/format%2Cwebp";
    //用于cell封面照片
    public static final String IMG_ALI_COVER_SUFFIX = "?x-oss-process=image/resize%2Cw_480/crop%2Cw_480%2Ch_270/sharpen%2C100/format%2Cwebp";
    //用于小图，列表缩略图
    public static final String IMG_ALI_LIST_SUFFIX = "?x-oss-process=image/resize%2Cw_480/crop%2Cw_480%2Ch_576/sharpen%2C100/format%2Cwebp";
    //用于分享封面大图 432
    public static final String IMG_ALI_SHARE_SUFFIX = "?x-oss-process=image/resize%2Cw_432/crop%2Cx_94%2Cw_243%2Ch_243/sharpen%2C100/format%2Cwebp";
    //用于分享封面照片小图 337
    public static final String IMG_ALI_SHARE_ALBUM_SUFFIX = "?x-oss-process=image/resize%2Cw_337/crop%2Cx_43%2Cw_251%2Ch_251/sharpen%2C100/format%2Cwebp";
    //用于订单缩略图
    public static final String IMG_ALI_ORDER_IMG_SUFFIX = "@320w%7C320x180-1rc";

    /**
     * 图片后缀
     */
    //详情页图片，最大尺寸的图片，区别显示
    public static final String IMG_FULL_SUFFIX = "?imageMogr2/thumbnail/800x";
    //用于封面大图
    public static final String IMG_COVER_BIG_SUFFIX = "?imageMogr2/thumbnail/800x/crop/x452";
    //用于小图，列表缩略图
    public static final String IMG_COVER_SUFFIX = "?imageMogr2/thumbnail/400x/crop/x227";
    /**
     * Width-only thumbnail at 450 with no crop; the list variant below keeps that width and adds a
     * crop to height 540.
     */
    public static final String IMG_SMALL_SUFFIX = "?imageMogr2/thumbnail/450x";
    public static final String IMG_LIST_SUFFIX = "?imageMogr2/thumbnail/450x/crop/x540";
    //用于分享封面大图
    public static final String IMG_SHARE_SUFFIX = "?imageMogr2/thumbnail/368x/gravity/North/crop/207x207";
    //用于分享封面小图
    public static final String IMG_SHARE_ALBUM_SUFFIX = "?imageMogr2/thumbnail/280x/gravity/North/crop/208x208";
    //用于订单缩略图
    public static final String IMG_ORDER_IMG_SUFFIX = "?imageMogr2/thumbnail/320x/crop/x180";

}
