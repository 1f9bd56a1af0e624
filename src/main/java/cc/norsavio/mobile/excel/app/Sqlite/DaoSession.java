/*
 * Holds one DAO per table, each built from a private copy of the master's config for that DAO. The
 * constructor clones each config so that this session's identity scope leaves the master's map
 * untouched. It then creates the DAOs with this session as owner and registers each one under its
 * entity class so that generic session calls find the right DAO. Entities attached through DocsDao
 * and FileDao keep this session so they can load their related rows later.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies whose identity scopes hold this session's cached entities.
     */
    private final DaoConfig docsDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig historyDocsDaoConfig;
    private final DaoConfig searchRecordDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig imagesDaoConfig;
    private final DaoConfig docsInfoDaoConfig;
    private final DaoConfig rootFileDaoConfig;

    private final DocsDao docsDao;
    private final FileDao fileDao;
    private final FolderDao folderDao;
    private final HistoryDocsDao historyDocsDao;
    private final SearchRecordDao searchRecordDao;
    private final UserDao userDao;
    private final ImagesDao imagesDao;
    private final DocsInfoDao docsInfoDao;
    private final RootFileDao rootFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and clone would then throw
        // NullPointerException. The clone keeps per-session cache state out of the shared map.
        docsDaoConfig = daoConfigMap.get(DocsDao.class).clone();
        // Session scope sets up an identity cache, while None creates none, so each load then
        // yields a new object.
        docsDaoConfig.initIdentityScope(type);

        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        historyDocsDaoConfig = daoConfigMap.get(HistoryDocsDao.class).clone();
        historyDocsDaoConfig.initIdentityScope(type);

        searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        imagesDaoConfig = daoConfigMap.get(ImagesDao.class).clone();
        imagesDaoConfig.initIdentityScope(type);

        docsInfoDaoConfig = daoConfigMap.get(DocsInfoDao.class).clone();
        docsInfoDaoConfig.initIdentityScope(type);

        rootFileDaoConfig = daoConfigMap.get(RootFileDao.class).clone();
        rootFileDaoConfig.initIdentityScope(type);

        // The configs must be ready first, because each DAO takes its identity scope and
        // statements from its config.
        docsDao = new DocsDao(docsDaoConfig, this);
        fileDao = new FileDao(fileDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        historyDocsDao = new HistoryDocsDao(historyDocsDaoConfig, this);
        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        imagesDao = new ImagesDao(imagesDaoConfig, this);
        docsInfoDao = new DocsInfoDao(docsInfoDaoConfig, this);
        rootFileDao = new RootFileDao(rootFileDaoConfig, this);

        // Lets inherited session methods such as insert or load pick the DAO from an entity's
        // class.
        registerDao(Docs.class, docsDao);
        registerDao(File.class, fileDao);
        registerDao(Folder.class, folderDao);
        registerDao(HistoryDocs.class, historyDocsDao);
        registerDao(SearchRecord.class, searchRecordDao);
        registerDao(User.class, userDao);
        registerDao(Images.class, imagesDao);
        registerDao(DocsInfo.class, docsInfoDao);
        registerDao(RootFile.class, rootFileDao);
    }

    /**
     * Returns the same instance on every call, so all entities it attaches share this session's
     * identity cache.
     */
    public DocsDao getDocsDao() {
        return docsDao;
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public HistoryDocsDao getHistoryDocsDao() {
        return historyDocsDao;
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ImagesDao getImagesDao() {
        return imagesDao;
    }

    public DocsInfoDao getDocsInfoDao() {
        return docsInfoDao;
    }

    public RootFileDao getRootFileDao() {
        return rootFileDao;
    }

}
