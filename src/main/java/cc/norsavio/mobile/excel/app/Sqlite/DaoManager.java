/*
 * Keeps one shared access point to a greenDAO-backed SQLite database of documents, folders, users,
 * images, history snapshots and search records, and pairs those rows with JSON files on disk.
 * getInstance builds one instance that opens the database and session, and each DAO field is
 * fetched from the session by its small is...Dao helper before first use. Static fields carry
 * shared state: createDefalutRootFile sets rootFileID, which addFile stamps on new File rows, and
 * addUser sets userId, which filters queries and marks ownership. updateDoc updates a Docs row and
 * then hands off by type to a handler that writes the body as DocDataBean JSON under docJsonPath,
 * mostly on a background thread. saveHistoryDoc copies that file into the history folder, and
 * recoveryDoc copies it back.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.norsavio.mobile.excel.app.Application.ExcelOneApplication;
import cc.norsavio.mobile.excel.app.Untils.HtmlUtils;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.Untils.TimeUtils;
import cc.norsavio.mobile.excel.app.Web.Utils.SheetCellUtils;
import cc.norsavio.mobile.excel.app.Web.data.CellData;
import cc.norsavio.mobile.excel.app.Web.data.DocData;
import cc.norsavio.mobile.excel.app.Web.data.SheetData;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.telririx.bklib.bean.DocDataBean;
import com.telririx.bklib.bean.SearchResultBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {
    private static final String DBNAME  = "telririx_docs.db";

    /**
     * Fixed primary keys 1 and 2 for the two built-in folders. createDefalutFolder inserts them
     * with these exact IDs, and searchDocs, getFolders and getFolderByName treat them specially.
     */
    public static final long DEFALUTFOLDER = 1;//默认的文件夹
    public static final long RECYCLEFOLDER = 2;//回收站的文件夹
    /**
     * getFolderByName maps these two names straight to the fixed IDs, without looking at the
     * owner.
     */
    private static final String DEFALUTFOLDERNAME = "根目录";//默认的文件夹
    private static final String RECYCLEFOLDERNAME = "回收站";

    /**
     * Owner value for rows that belong to no logged-in user. The built-in folders always get it,
     * and so do documents created while userId is 0.
     */
    public static final long NOUSERID = 0;//没有用户
    /**
     * ID of the RootFile row whose basePath prefixes exported document paths. It stays 0 until
     * createDefalutRootFile succeeds, and addFile copies it into every new File row.
     */
    public static Long rootFileID = 0L;//存放路径的数据对象
    /**
     * ID of the local User row for the logged-in account, set by addUser. It stays 0 while nobody
     * is logged in. Most queries filter on it, and createDoc, updateDoc and saveDocTitle write it.
     */
    public static long userId=0;
    /**
     * updateDoc compares this string with the Gson JSON of the incoming DocData to skip unchanged
     * saves. This class only reads it, so it must be set from outside.
     */
    public static String docData = "";

    /**
     * isTitle flag. YESTITLE means the user gave the title. Only a NOTITLE document lets updateDoc
     * replace its generated title with one taken from the content.
     */
    public static final int NOTITLE = 0 ;//没有title
    public static final int YESTITLE = 1 ;//有title

    /**
     * Every Docs and File row created here starts as NOTSYNC.
     */
    private static final int NOTSYNC = 0 ;//没有同步
    private static final int YESSYNC = 1 ;//已经同步

    ///0：未保存   1:已保存
    public static final int NOTSAVE = 0;
    /**
     * updateDoc stores YESSAVE when isUpdateJson is true and NOTSAVE otherwise. updateDoc skips a
     * save only when the status is YESSAVE.
     */
    public static final int YESSAVE = 1;

    //0：正常可以查看的，1：只能自己查看
    private static final int NOTSEE = 1;
    /**
     * createDoc stores YESSEE on each new document.
     */
    private static final int YESSEE = 0;

    /**
     * Each document body lives at this folder plus its File row's fileName, as a DocDataBean JSON.
     * History snapshots use the next folder with their own File rows' names.
     */
    private final static String docJsonPath = ExcelOneApplication.AppPath+"/assets/doc/json/";
    private final static String docHistoryJsonPath = ExcelOneApplication.AppPath+"/assets/doc/history_json/";
    /**
     * Base path given to createRootFile. Exported files are placed under basePath plus
     * "user_<id>/".
     */
    public final static String docPath = ExcelOneApplication.AppPath+"/assets/doc/";

    /**
     * The single instance, built once by getInstance.
     */
    private static DaoManager daoManager = null;
    private Context context;
    private DBOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase db;// 获取SQLiteDatabase对象
    private DocsDao docsDao;
    private UserDao userDao;
    private FileDao fileDao;
    private ImagesDao imagesDao;
    private DocsInfoDao docsInfoDao;
    private FolderDao folderDao;
    private HistoryDocsDao historyDocsDao;
    private RootFileDao rootFileDao;
    private SearchRecordDao searchRecordDao;
    /**
     * Opens the writable database through DBOpenHelper and builds the DaoMaster and DaoSession.
     * Every DAO field stays null until its is...Dao helper runs. The two static QueryBuilder flags
     * switch on greenDAO's SQL and bound-value logging for the whole process.
     */
    public DaoManager(Context context) {
        this.context = context;
        mHelper = new DBOpenHelper(context, DBNAME, null);
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        // 日志打印
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * Rebuilds the helper only if it is null. The constructor always sets it, so the same helper
     * is normally reused.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new DBOpenHelper(context, DBNAME, null);
        }
        return mHelper.getWritableDatabase();
    }
    ///保存当前默认的缓存路径
    public boolean createDefalutRootFile(Context context) {
        try {
            rootFileID = Long.valueOf(SharedUtils.getRootID(context));
            if(rootFileID==0){
                rootFileID = createRootFile(DaoManager.docPath);
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
    //创建缓存的目录
    public Long createRootFile(String basePath){
        RootFile rootFile = getRootFile(0L,basePath);
        if(rootFile==null){
            rootFile = new RootFile();
            rootFile.setBasePath(basePath);
            // rootFileDao is non-null here only because getRootFile above already ran
            // isRootFileDao.
            rootFileDao.insert(rootFile);
        }
        return rootFile.getID();
    }
    //通过路径或者id查询
    public RootFile getRootFile(Long rootID, String basePath){
        isRootFileDao();
        if(rootID>0){
            return rootFileDao.queryBuilder().where(RootFileDao.Properties.ID.eq(rootID)).unique();
        }
        if (!StringUtils.isEmpty(basePath)) {
            return rootFileDao.queryBuilder().where(RootFileDao.Properties.BasePath.eq(basePath)).limit(1).unique();
        }
        return null;
    }
    private SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) {
            mHelper = new DBOpenHelper(context, DBNAME, null);
        }
        return mHelper.getReadableDatabase();
    }

    /**
     * Lazy singleton with a second check inside the lock. The context from the first call is the
     * one kept, and contexts passed later are ignored.
     */
    public static DaoManager getInstance(Context context) {
        if (daoManager == null) {
            synchronized (DaoManager.class) {
                if (daoManager == null) {
                    daoManager = new DaoManager(context);
                }
            }
        }
        return daoManager;
    }

    /**
     * Every is...Dao helper below follows the same pattern: it fetches its DAO from the session
     * once and keeps it. Public methods call the matching helper first, because the fields start
     * as null.
     */
    private void isFileDao(){
        if (fileDao == null) {
            fileDao = mDaoSession.getFileDao();
        }
    }
    private void isRootFileDao(){
        if (rootFileDao == null) {
            rootFileDao = mDaoSession.getRootFileDao();
        }
    }
    private void isFolderDao(){
        if (folderDao == null) {
            folderDao = mDaoSession.getFolderDao();
        }
    }
    private void isHistoryDocsDao(){
        if (historyDocsDao == null) {
            historyDocsDao = mDaoSession.getHistoryDocsDao();
        }
    }
    private void isSearchRecordDao(){
        if (searchRecordDao == null) {
            searchRecordDao = mDaoSession.getSearchRecordDao();
        }
    }

    //对象不存在时才去获取
    private void isImagesDao(){
        if (imagesDao == null) {
            imagesDao = mDaoSession.getImagesDao();
        }
    }
    //用户dao
    private void isUserDao(){
        if (userDao == null) {
            userDao = mDaoSession.getUserDao();
        }
    }

    private void isDocsDao(){
        if (docsDao == null) {
            docsDao = mDaoSession.getDocsDao();
        }
    }

    private void isDocsInfoDao(){
        if (docsInfoDao == null) {
            docsInfoDao = mDaoSession.getDocsInfoDao();
        }
    }
    ///创建默认的文件夹
    public boolean createDefalutFolder(){
        isFolderDao();
        try {
            if(getFolder(DEFALUTFOLDER)==null){
                Folder folder = new Folder();
                folder.setID(DEFALUTFOLDER);
                folder.setName(DEFALUTFOLDERNAME);
                folder.setUserId(NOUSERID);
                folder.setCreateTime(TimeUtils.getCurrentTime());
                folder.setUpdateTime(TimeUtils.getCurrentTime());
                folderDao.insert(folder);
            }
            if(getFolder(RECYCLEFOLDER)==null){
                Folder folder = new Folder();
                folder.setID(RECYCLEFOLDER);
                folder.setName(RECYCLEFOLDERNAME);//回收站的名称
                folder.setUserId(NOUSERID);
                folder.setCreateTime(TimeUtils.getCurrentTime());
                folder.setUpdateTime(TimeUtils.getCurrentTime());
                folderDao.insert(folder);
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
    ///根据ID查询folder
    public Folder getFolder(long folderID){
        isFolderDao();
        return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(folderID)).unique();
    }

    //获取文档
    public Docs getDocByTitle(String title, List<Integer> types){
        isDocsDao();
        return docsDao.queryBuilder().where(DocsDao.Properties.Title.eq(title))
                .where(DocsDao.Properties.UserId.eq(userId))
                .where(DocsDao.Properties.Type.in(types))
                .limit(1)
                .unique();
    }

    //创建新的docs此文件
    public long createDoc(String title,long folderId,int type){
        isDocsDao();
        String docName = KeyUtils.getDocKey();
        File file = addFile(docName);
        Docs docs = new Docs();
        docs.setType(type);
        if(file!=null){
            docs.setFileId(file.getID());
        }
        if(!com.telririx.bklib.utils.StringUtils.isEmpty(title)){
            docs.setTitle(title);
            docs.setIsTitle(YESTITLE);
        }else {
            // A blank title gets a name generated from the type and is marked NOTITLE, so a later
            // updateDoc may replace it with the title found in the content.
            docs.setTitle(KeyUtils.getDocName(type));//当name为空的时候需要生成此
            docs.setIsTitle(NOTITLE);
        }
        docs.setStatus(NOTSAVE);//没有保存的文件
        docs.setSyncStatus(NOTSYNC);//没有同步的文件表格
        docs.setSee(YESSEE);//可看到的文件
        docs.setFolderId(folderId);//文档所在的文件夹
        docs.setIsCollect(0);
        docs.setCreateTime(TimeUtils.getCurrentTime());
        docs.setUpdateTime(TimeUtils.getCurrentTime());
        // Zero or negative userId values both store NOUSERID.
        if(userId>0){
            docs.setUserId(userId);//用户ID
        }else {
            docs.setUserId(NOUSERID);
        }
        docsDao.insert(docs);
        return docs.getID();
    }
    //增加文件的属性
    public File addFile(String docName){
        isFileDao();
        File file = new File();
        file.setFileName(docName);
        file.setSyncStatus(NOTSYNC);//是否有同步
        file.setRootId(rootFileID);//根路径
        fileDao.insert(file);
        return file;
    }
    //获取表格
    public Docs getDoc(long docsId){
        isDocsDao();
        return docsDao.queryBuilder().where(DocsDao.Properties.ID.eq(docsId)).unique();
    }
    ////更新此表格的状态,0是未编辑，1是已编辑
    public void updateDocStatus(long docsId,int status){
        isDocsDao();
        Docs docs = getDoc(docsId);
        if(docs!=null){
            docs.setStatus(status);
            docsDao.update(docs);
        }
    }

    //获取Files表
    public File getFile(long fileId){
        isFileDao();
        return fileDao.queryBuilder().where(FileDao.Properties.ID.eq(fileId)).unique();
    }
    ///    ////获取文件的内存
    public String readFileJson(File file){
        if(file==null){
            return "";
        }
        String jsonPath = docJsonPath + file.getFileName();
        String data= "";
        String json = "";
        try {
            if(!StringUtils.isEmpty(jsonPath)&&FileUtils.isFileExist(jsonPath)){
                json = (FileUtils.readFile(jsonPath,"utf8")).toString();
            }
            if(!StringUtils.isEmpty(json)){
                Gson gson = new Gson();
                DocDataBean docDataBean = gson.fromJson(json,DocDataBean.class);
                if(docDataBean!=null){
                    data = docDataBean.getData();
                }
            }
        }catch (Exception e){
            data = "";
        }
        return data;
    }
    ///更新x文档的标题
    public void saveDocTitle(long docId,String title){
        if(!StringUtils.isEmpty(title)&&docId>0){
            isDocsDao();
            Docs docs = getDoc(docId);
            if(docs!=null){
                // The folder is built from the current static userId, not from the document's
                // stored owner.
                String userDirPath = docs.getFile().getRootFile().getBasePath()+"user_"+userId+"/";
                if(!FileUtils.isFolderExist(userDirPath)){
                    FileUtils.makeFolders(userDirPath);
                }
                if(!title.equals(docs.getTitle())){
                    String docSuffix = KeyUtils.getDocSuffix(docs.getType());
                    if(FileUtils.isFileExist(userDirPath+title+docSuffix)){//存在这个文件，即将删除
                        FileUtils.deleteFile(userDirPath+title+docSuffix);
                    }
                    if(FileUtils.isFileExist(userDirPath+docs.getTitle()+docSuffix)){//存在这个文件,copy到新的文件夹
                        FileUtils.copyFile(userDirPath+docs.getTitle()+docSuffix,userDirPath+title+docSuffix);
                        FileUtils.deleteFile(userDirPath+docs.getTitle()+docSuffix);
                    }
                }
                docs.setTitle(title);
                docs.setIsTitle(YESTITLE);
                //文档还没有所属用户时，归到当前登录的用户
                if(docs.getUserId()==NOUSERID&&userId>0){
                    docs.setUserId(userId);
                }
                docs.setUpdateTime(TimeUtils.getCurrentTime());
                docsDao.update(docs);
            }
        }
    }

    ///回收文档
    public void recycleDoc(long docId){
        isDocsDao();
        Docs docs = getDoc(docId);
        if(docs!=null){
            docs.setFolderId(RECYCLEFOLDER);
            docs.setUpdateTime(TimeUtils.getCurrentTime());
            docsDao.update(docs);
        }
    }
    //更新Doc的目录
    public void updateDocFolder(long docId,long folderId){
        isDocsDao();
        Docs docs = getDoc(docId);
        if(docs!=null){
            docs.setFolderId(folderId);
            docs.setUpdateTime(TimeUtils.getCurrentTime());
            docsDao.update(docs);
        }
    }
    //更新Doc的类型
    public void updateDocType(long docId,int type){
        isDocsDao();
        Docs docs = getDoc(docId);
        if(docs!=null){
            docs.setType(type);
            docsDao.update(docs);
        }
    }
    //添加或更新用户
    public void addUser(){
        if(UserContact.userBean!=null){
            isUserDao();
            User user = findUser(UserContact.userBean.getUnionid());
            if(user!=null){
                user.setNickname(UserContact.userBean.getNickname());
                user.setUserType(UserContact.userBean.getUserType());
                userDao.update(user);
            }else {
                String imageUrl = "http://img.example/ico_share_logo.png";
                if(UserContact.userBean.getUser_avatar()!=null){
                    imageUrl = UserContact.userBean.getUser_avatar().getImgUrl();
                }
                Images images = addImages(imageUrl,0);
                if(images!=null){
                    user = new User();
                    user.setUnionID(UserContact.userBean.getUnionid());
                    user.setNickname(UserContact.userBean.getNickname());
                    user.setUserType(UserContact.userBean.getUserType());
                    user.setImgId(images.getID());
                    userDao.insert(user);
                }
            }

            if(user!=null){
                userId = user.getID();
            }
        }
    }

    //查询user
    public User findUser(String unionId){
        isUserDao();
        return userDao.queryBuilder().where(UserDao.Properties.UnionID.eq(unionId)).limit(1).unique();
    }
    //添加图片
    public Images addImages(String url,long size){
        isImagesDao();
        Images images = new Images();
        images.setSize(size);
        images.setUrl(url);
        imagesDao.insert(images);
        return images;
    }
    ///获取文档的文件列表
    public List<Docs> getDocLists(long folderId){
        isDocsDao();
        List<Docs> docsList;
        if(UserContact.userBean!=null){
            docsList = docsDao.queryBuilder().where(DocsDao.Properties.FolderId.eq(folderId)).orderDesc(DocsDao.Properties.UpdateTime).list();
        }else {
            docsList = docsDao.queryBuilder().where(DocsDao.Properties.FolderId.eq(folderId)).orderDesc(DocsDao.Properties.UpdateTime).list();
        }
        return docsList;
    }

    //更新doc是否收藏属性
    public void updateDocCollect(long docId,int isCollect){
        isDocsDao();
        Docs docs = getDoc(docId);
        if(docs!=null){
            docs.setIsCollect(isCollect);
            docsDao.update(docs);
        }
    }

    //更新doc的特殊属性
    public void updateDoc(long docId, DocData docsData, boolean isUpdateJson){
        isDocsDao();
        Docs docs = getDoc(docId);
        if(docs!=null&&docsData!=null){
            String docSuffix = KeyUtils.getDocSuffix(docs.getType());
            // The path is basePath/user_<stored owner>/<title><suffix>, read before the owner and
            // title change below.
            String filePath = docs.getFile().getRootFile().getBasePath()  + "/user_" + docs.getUserId()
                    + "/" + docs.getTitle() + docSuffix;
            if(docData.equals(new Gson().toJson(docsData))&&docs.getStatus()==YESSAVE&& FileUtils.isFileExist(filePath)){//当保存的时候需要去判断
                return;
            }
            if(!com.telririx.bklib.utils.StringUtils.isEmpty(docsData.getTitle())&&docs.getIsTitle()==NOTITLE){//没有title但是文件给出了title那么就更新此
                docs.setTitle(docsData.getTitle());//设置title
            }
            docs.setUpdateTime(TimeUtils.getCurrentTime());
            // The owner becomes the current userId, which is 0 when nobody is logged in.
            docs.setUserId(userId);
            if(isUpdateJson){
                docs.setStatus(YESSAVE);//标记为编辑过
            }else {
                docs.setStatus(NOTSAVE);
            }
            docsDao.update(docs);
            if(docs.getType()==1){//表格
                handleXlsxData(docId,docs.getFileId(),docsData);
            } else if(docs.getType()==3||docs.getType()==7){//文档
                handleDocData(docId,docs.getFileId(),docsData);
            }else if(docs.getType()==9){
                handlePicData(docId,docs.getFileId(),docsData);
            }else if(docs.getType()==6||docs.getType()==2||docs.getType()==4){
                handleCloudData(docId,docsData);
            }
        }
    }
    /**
     * Runs on a new thread and edits the caller's DocData lists in place. In each sheet it drops
     * cells rejected by SheetCellUtils.isChangeOrNotEmpty and sets ct.fa to "@" on the cells it
     * keeps. It gathers their m values into a search description, upserts DocsInfo, and overwrites
     * the JSON file with the Gson JSON of the trimmed sheet list.
     */
    private void handleXlsxData(final long docId, final long fileId, final DocData xlsxData){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(xlsxData!=null){
                    List<SheetData> sheetDataList = xlsxData.getData();
                    String describe = "";
                    if(sheetDataList!=null){
                        for (int j = 0; j < sheetDataList.size(); j++) {
                            List<CellData> cellDataList = sheetDataList.get(j).getCelldata();
                            if(cellDataList!=null){
                                for (int i = 0; i < cellDataList.size(); i++) {
                                    CellData cellData = cellDataList.get(i);
                                    if(!SheetCellUtils.isChangeOrNotEmpty(cellData)){//删除此
                                        // Steps back after a removal so the cell that shifted into
                                        // index i is checked too. For cells [a, empty, b],
                                        // removing index 1 moves b to index 1, and i-- makes the
                                        // loop visit it.
                                        cellDataList.remove(i);
                                        i--;
                                    }else {//这里更新v里面的ct.fa的值
                                        if((cellData.getV()!=null)&&(cellData.getV().getCt()!=null)){
                                            cellData.getV().getCt().setFa("@");
                                        }
                                        if(!StringUtils.isEmpty(cellData.getV().getM())){//表单的值
                                            // Display values are joined with a trailing space
                                            // each. Cells showing "x" and "y" give the description
                                            // "x y ".
                                            describe = describe + cellData.getV().getM()+" ";
                                        }
                                    }
                                }

                            }
                        }

                        //更新此docsInfo
                        updateDocInfo(docId,describe);

                        if(!FileUtils.isFolderExist(docJsonPath)){
                            FileUtils.makeFolders(docJsonPath);
                        }
                        File jsonFile = getFile(fileId);
                        if(jsonFile!=null){
                            DocDataBean docDataBean = new DocDataBean();
                            docDataBean.setData(new Gson().toJson(sheetDataList));
                            // writeFile is called with false, which replaces the previous body
                            // instead of appending to it.
                            FileUtils.writeFile(docJsonPath+jsonFile.getFileName(),new Gson().toJson(docDataBean),false);
                        }
                    }

                }

            }
        }).start();


    }
    /**
     * Upsert keyed by docId. It creates the info row when none exists, otherwise it replaces the
     * description. docsInfoDao is ready for update because getDocsInfo already ran isDocsInfoDao.
     * The background handlers also call this.
     */
    public void updateDocInfo(long docId, String describe){
        DocsInfo docsInfo = getDocsInfo(docId);
        if(docsInfo==null){//创建info
            createDocsInfo(docId,describe);
        }else {
            docsInfo.setDescribe(describe);
            docsInfoDao.update(docsInfo);
        }
    }
    public void createDocsInfo(long docId,String describe){
        isDocsInfoDao();
        DocsInfo docsInfo = new DocsInfo();
        docsInfo.setDocId(docId);
        docsInfo.setDescribe(describe);
        docsInfoDao.insert(docsInfo);
    }


    /**
     * searchDocs joins on these rows with an inner join, so a document without a DocsInfo row
     * never appears in search results.
     */
    public DocsInfo getDocsInfo(long docId){
        isDocsInfoDao();
        return docsInfoDao.queryBuilder().where(DocsInfoDao.Properties.DocId.eq(docId)).limit(1).unique();
    }

    //以标题作为文档的描述
    private void handleCloudData(final long docId, final DocData docsData){
        String describes = "";
        if(!StringUtils.isEmpty(docsData.getTitle())){
            describes = docsData.getTitle();
        }
        updateDocInfo(docId,describes);
    }
    //处理图片的格式
    private void handlePicData(final long docId, final Long fileId, final DocData docsData){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base64 = "";
                    if(!StringUtils.isEmpty(docsData.getBase64())){
                        base64 = docsData.getBase64();
                    }
                    updateDocInfo(docId,"");

                    if(!FileUtils.isFolderExist(docJsonPath)){
                        FileUtils.makeFolders(docJsonPath);
                    }
                    File jsonFile = getFile(fileId);
                    if(jsonFile!=null){
                        DocDataBean docDataBean = new DocDataBean();
                        docDataBean.setData(base64);
                        FileUtils.writeFile(docJsonPath+jsonFile.getFileName(),new Gson().toJson(docDataBean),false);
                    }


            }
        }).start();
    }
    //处理文档的格式
    private void handleDocData(final long docId, final Long fileId, final DocData docsData){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String html = "";
                if(!StringUtils.isEmpty(docsData.getHtml())){
                    html = docsData.getHtml();
                }
                String describes = HtmlUtils.HtmlToStr(html);
                updateDocInfo(docId,describes);

                if(!FileUtils.isFolderExist(docJsonPath)){
                    FileUtils.makeFolders(docJsonPath);
                }
                File jsonFile = getFile(fileId);
                if(jsonFile!=null){
                    DocDataBean docDataBean = new DocDataBean();
                    docDataBean.setData(html);
                    FileUtils.writeFile(docJsonPath+jsonFile.getFileName(),new Gson().toJson(docDataBean),false);
                }


            }
        }).start();
    }

    ///保存历史文件
    public void saveHistoryDoc(Docs docs){
        if(docs==null||docs.getFile()==null||docs.getType()==4
                ||docs.getType()==6
                ||docs.getType()==2
                ||docs.getType()==8){//不存在文件或者此类型不保存历史
            return;
        }
        isHistoryDocsDao();
        // Only the newest snapshot by createTime is compared. An older identical snapshot does not
        // stop a new one from being saved.
        HistoryDocs historyDocs = historyDocsDao.queryBuilder().where(HistoryDocsDao.Properties.DocId.eq(docs.getID()))
                .orderDesc(HistoryDocsDao.Properties.CreateTime).limit(1).unique();
        String path = docJsonPath + docs.getFile().getFileName();
        if(!FileUtils.isFileExist(path)){//当前文件不存在
            return;
        }
        if(historyDocs!=null&& historyDocs.getFile()!=null){
            String historyPath = docHistoryJsonPath  +  historyDocs.getFile().getFileName();
            if(FileUtils.isFileExist(historyPath)){
                String oldJson = (FileUtils.readFile(historyPath,"utf8")).toString();
                if(!StringUtils.isEmpty(oldJson)){//存在此json文件，就去比对新老文件的内容
                    String newJson = (FileUtils.readFile(path,"utf8")).toString();
                    if(!StringUtils.isEmpty(newJson)){
                        DocDataBean oldDocData = new Gson().fromJson(oldJson,DocDataBean.class);
                        DocDataBean newDocData = new Gson().fromJson(newJson,DocDataBean.class);
                        if(oldDocData!=null&&newDocData!=null){
                            if(oldDocData.getData().equals(newDocData.getData())){//内容相同则不保存
                                return;
                            }
                        }
                    }

                }
            }
        }
        //保存历史文件
        String docKey = KeyUtils.getDocKey();
        String newHistoryPath = docHistoryJsonPath + docKey;
        if(!FileUtils.isFolderExist(docHistoryJsonPath)){
            FileUtils.makeDirs(docHistoryJsonPath);
        }
        // The file is copied before the File row is added, so the history file exists on disk
        // before any row points to it.
        FileUtils.copyFile(path,newHistoryPath);//保存当前新的文档到记录文件当中去
        File file = addFile(docKey);
        if(file==null){
            return;
        }
        historyDocs = new HistoryDocs();
        // createTime takes the document's updateTime rather than the current time, so history
        // order follows the document's save times.
        historyDocs.setCreateTime(docs.getUpdateTime());
        historyDocs.setIsTitle(docs.getIsTitle());
        historyDocs.setDocId(docs.getID());
        historyDocs.setTitle(docs.getTitle());//当前的标题
        historyDocs.setFileId(file.getID());
        historyDocsDao.insert(historyDocs);

    }

    //获取此文档所有的历史记录
    public List<HistoryDocs> getHistoryDocLists(long docId){
        // Returns null for a non-positive docId. Otherwise it returns the snapshots newest first,
        // which may be an empty list.
        isHistoryDocsDao();
        if(docId>0){
            List<HistoryDocs> list = historyDocsDao.queryBuilder().where(HistoryDocsDao.Properties.DocId.eq(docId))
                    .orderDesc(HistoryDocsDao.Properties.CreateTime).list();
            return list;
        }
        return null;
    }
    //根据ID获取历史文档
    public HistoryDocs getHistoryDoc(long historyId){
        isHistoryDocsDao();
        if(historyId>0){
            return historyDocsDao.queryBuilder().where(HistoryDocsDao.Properties.ID.eq(historyId)).unique();
        }
        return null;
    }

    //去删除历史文件记录
    public void delHistoryDocs(Collection<?> docIDs){
        isHistoryDocsDao();
        isFileDao();
        if(docIDs!=null&&docIDs.size()>0){
            List<Long> fileIds = new ArrayList<>();
            List<HistoryDocs> listDocs = historyDocsDao.queryBuilder().where(HistoryDocsDao.Properties.ID.in(docIDs)).list();
            //去掉Doc和file
            for (int i = 0; i < listDocs.size(); i++) {
                fileIds.add(listDocs.get(i).getFileId());
            }
            List<File> files = fileDao.queryBuilder().where(FileDao.Properties.ID.in(fileIds)).list();
            List<String> listFileNames = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                listFileNames.add(files.get(i).getFileName());
            }
            historyDocsDao.queryBuilder().where(HistoryDocsDao.Properties.ID.in(docIDs)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            fileDao.queryBuilder().where(FileDao.Properties.ID.in(fileIds)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            // Each name is checked in both the body and history folders. Names that exist in
            // neither folder are skipped.
            deleteLocalFiles(listFileNames,null);
        }
    }
    /**
     * Runs on a new thread. Each name is tried under docJsonPath and docHistoryJsonPath, and each
     * entry of listDocPaths is treated as a full path. Missing files are skipped.
     */
    private void deleteLocalFiles(final List<String> listFileNames, final List<String> listDocPaths){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(listFileNames!=null&&listFileNames.size()>0){
                    for (int i = 0; i < listFileNames.size(); i++) {
                        if(FileUtils.isFileExist(docJsonPath+listFileNames.get(i))){
                            FileUtils.deleteFile(docJsonPath+listFileNames.get(i));                        }
                        if(FileUtils.isFileExist(docHistoryJsonPath+listFileNames.get(i))){//删除历史文档
                            FileUtils.deleteFile(docHistoryJsonPath+listFileNames.get(i));
                        }
                    }
                }
                if(listDocPaths!=null&&listDocPaths.size()>0){//删除文档
                    for (int i = 0; i < listDocPaths.size(); i++) {
                        String docPath = listDocPaths.get(i);
                        if(FileUtils.isFileExist(docPath)){
                            FileUtils.deleteFile(docPath);
                        }
                    }
                }
            }
        }).start();
    }
///获取历史文件的数据
    public String readHistoryFileJson(File file){
        if(null==file){
            return "";
        }
        String jsonPath = docHistoryJsonPath + file.getFileName();
        String data= "";
        String json = "";
        try {
            if(!StringUtils.isEmpty(jsonPath)&&FileUtils.isFileExist(jsonPath)){
                json = (FileUtils.readFile(jsonPath,"utf8")).toString();
            }
            if(!StringUtils.isEmpty(json)){
                Gson gson = new Gson();
                DocDataBean docDataBean = gson.fromJson(json,DocDataBean.class);
                if(docDataBean!=null){
                    data = docDataBean.getData();
                }
            }
        }catch (Exception e){
            data = "";
        }
        return data;
    }

    /**
     * Touches updateTime and replaces the current JSON with a copy of the snapshot's file. It then
     * runs the type handler with docsData. For types 1, 3, 7 and 9 that handler rewrites the same
     * JSON file on a new thread, so the file ends up holding docsData's content and the
     * description is rebuilt from it. Status and owner are not changed.
     */
    public void recoveryDoc(long docId, HistoryDocs historyDocs, DocData docsData){
        isDocsDao();
        if(docId<=0||historyDocs==null){
            return;
        }
        Docs docs = getDoc(docId);
        if(docs!=null){
            docs.setUpdateTime(TimeUtils.getCurrentTime());
            docsDao.update(docs);
            if(historyDocs.getFile()!=null&&docs.getFile()!=null){
                //用历史文件替换当前文件
                String path = docJsonPath;
                if(!FileUtils.isFolderExist(path)){
                    FileUtils.makeFolders(path);
                }
                //===============================以上函数为了创建最新的文档进去
                String historyPath = docHistoryJsonPath  + historyDocs.getFile().getFileName();
                String docjsonPath = path + docs.getFile().getFileName();
                if(FileUtils.isFileExist(docjsonPath)){//删除此json文件，替换此为历史的文档
                    FileUtils.deleteFile(docjsonPath);
                }
                if(FileUtils.isFileExist(historyPath)){
                    FileUtils.copyFile(historyPath,docjsonPath);
                }
            }

            if(docs.getType()==1){//表格
                handleXlsxData(docId,docs.getFileId(),docsData);
            } else if(docs.getType()==3||docs.getType()==7){//文档
                handleDocData(docId,docs.getFileId(),docsData);
            }else if(docs.getType()==9){
                handlePicData(docId,docs.getFileId(),docsData);
            }
        }
    }

    ////获取搜索记录,type为0时保留15条，其他保留6条
    public List<SearchRecord> getSearchRecord(int type){
        isSearchRecordDao();
        int max = 15;
        if(type==0){
            max = 15;
        }else {
            max = 6;
        }
        // Reads the current user's records of this type, newest first and at most max of them. The
        // returned list is read before the trim below and is not changed by it.
        List<SearchRecord> items = searchRecordDao.queryBuilder().where(SearchRecordDao.Properties.Type.eq(type),
                SearchRecordDao.Properties.UserId.eq(userId))
                .orderDesc(SearchRecordDao.Properties.CreateTime).limit(max).list();
        // Rows of this type older than the max-th newest record are deleted, so only about max
        // records survive. Records sharing that record's createTime are kept, so a tie can leave
        // more than max rows. Example: for type 0 with 20 rows, the 15th newest sets the cut and
        // the 5 older rows are removed. Only the current user's records are read and trimmed.
        if(items.size()>=max){//删除后面的几天记录
            searchRecordDao.queryBuilder().where(SearchRecordDao.Properties.CreateTime.lt(items.get(max-1).getCreateTime()),
                    SearchRecordDao.Properties.Type.eq(type),SearchRecordDao.Properties.UserId.eq(userId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        return items;
    }

    //添加搜索关键字
    public SearchRecord addSearckKeyWord(String keyWord,int type){
        isSearchRecordDao();
        if(!StringUtils.isEmpty(keyWord)&& UserContact.userBean!=null&&userId>0){
            SearchRecord searchRecord = findSearchRecord(keyWord,userId,type);
            if(searchRecord==null){//添加记录，更新记录
                searchRecord = new SearchRecord();
                searchRecord.setCreateTime(TimeUtils.getCurrentTime());
                searchRecord.setKeyWord(keyWord);
                searchRecord.setType(type);
                searchRecord.setUserId(userId);
                searchRecordDao.insert(searchRecord);
            }else {
                searchRecord.setCreateTime(TimeUtils.getCurrentTime());
                searchRecordDao.update(searchRecord);
            }
            return searchRecord;
        }
        return null;
    }

    //查看条件内的搜索记录
    private SearchRecord findSearchRecord(String keyWord,long userId,int type){
        isSearchRecordDao();
        return searchRecordDao.queryBuilder()
                .where(SearchRecordDao.Properties.KeyWord.eq(keyWord),SearchRecordDao.Properties.UserId.eq(userId),
                        SearchRecordDao.Properties.Type.eq(type))
                .limit(1)
                .unique();
    }

    //删除关键字
    public void delSearchRecord(long recordId){
        isSearchRecordDao();
        // Deletes by record ID alone, with no check of owner or type.
        searchRecordDao.queryBuilder().where(SearchRecordDao.Properties.ID.eq(recordId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
    //删除当前用户此type的所有关键字
    public void delAllSearchRecord(int type){
        isSearchRecordDao();
        if(UserContact.userBean!=null&&userId>0){
            searchRecordDao.queryBuilder()
                    .where(SearchRecordDao.Properties.UserId.eq(userId),SearchRecordDao.Properties.Type.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }


    ///搜索接口
    public List<SearchResultBean> searchDocs(long folderId, String keyWord){
        Cursor cursor = null;
        db = getReadableDatabase();
        // A null keyword becomes the pattern "%null%" through string concatenation.
        String likeKeyWord = "%"+keyWord+"%";
        //folderId:0：和folderID>2
        if(folderId<=DEFALUTFOLDER){
            cursor = db.rawQuery("select docs.ID,docs.title,docs.updateTime,docs.type,info.describe from docs " +
                    "inner join docs_info info on docs.ID=info.docId " +
                    "where (docs.title like ? or info.describe like ?) and docs.folderId <> "+RECYCLEFOLDER+" and docs.userId="+userId+" order by docs.updateTime desc,docs.ID",
                    new String[]{likeKeyWord,likeKeyWord});
        }else if(folderId>RECYCLEFOLDER){
            cursor = db.rawQuery("select docs.ID,docs.title,docs.updateTime,docs.type,info.describe from docs " +
                    "inner join docs_info info on docs.ID=info.docId " +
                    "where (docs.title like ? or info.describe like ?) and docs.folderId="+folderId+" and docs.userId="+userId+" order by docs.updateTime desc,docs.ID",
                    new String[]{likeKeyWord,likeKeyWord});
        }
        if(cursor!=null){
            List<SearchResultBean> list = new ArrayList<>();
            while (cursor.moveToNext()){
                SearchResultBean bean = new SearchResultBean();
                // The column indexes follow the select list: ID, title, updateTime, type,
                // describe.
                bean.setID(cursor.getLong(0));
                bean.setTitle(cursor.getString(1));
                bean.setUpdateTime(cursor.getLong(2));
                bean.setType(cursor.getInt(3));
                bean.setDescribe(cursor.getString(4));
                list.add(bean);
            }
            // The cursor is closed only after every row has been copied into beans.
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * With no logged-in bean, it returns only built-in folder 1, or folder 2 when isRecycle is
     * true. With a logged-in bean, whereOr adds every folder owned by userId to that built-in
     * folder, so the user's folders appear in both lists. Results are ordered newest updateTime
     * first.
     */
    public List<Folder> getFolders(boolean isRecycle){
        isFolderDao();
        if(UserContact.userBean==null){
            return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(isRecycle ? RECYCLEFOLDER : DEFALUTFOLDER))
                    .orderDesc(FolderDao.Properties.UpdateTime).list();
        }
        return folderDao.queryBuilder().whereOr(FolderDao.Properties.ID.eq(isRecycle ? RECYCLEFOLDER : DEFALUTFOLDER),
                FolderDao.Properties.UserId.eq(userId))
                .orderDesc(FolderDao.Properties.UpdateTime).list();
    }

    /**
     * The two built-in names resolve to their fixed IDs whatever the owner. Any other name must
     * match a folder of the current user. nameArgument must be non-null, because equals is called
     * on it.
     */
    public Folder getFolderByName(String nameArgument){
        isFolderDao();
        if(nameArgument.equals(RECYCLEFOLDERNAME)){
            return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(RECYCLEFOLDER)).limit(1).unique();
        }else if(nameArgument.equals(DEFALUTFOLDERNAME)){
            return folderDao.queryBuilder().where(FolderDao.Properties.ID.eq(DEFALUTFOLDER)).limit(1).unique();
        }
        return folderDao.queryBuilder().where(FolderDao.Properties.Name.eq(nameArgument))
                .where(FolderDao.Properties.UserId.eq(userId))
                .limit(1).unique();
    }
}
