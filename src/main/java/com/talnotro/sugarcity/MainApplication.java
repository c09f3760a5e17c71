/*
 * Application entry point that, on process start, sets up logging, the image pipeline, the
 * download manager, analytics, the ad platform and a greenDAO database, then reads an optional XML
 * config and picks the API environment. The database must be opened in onCreate before the locale
 * check, which may call initManagers to empty the cached tables. A locale string saved under
 * LOCAL_LANGUAGE is compared with the current one both at start and in onConfigurationChanged, and
 * a mismatch wipes the tables and broadcasts ACTION_TABLE_CLEAR. versionCode, versionName and
 * urlType are static and shared with the rest of the app.
 */
package com.talnotro.sugarcity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import ape.datacollect.AppHolder;
import ape.game.download.DownloadManager;

import com.talnotro.sugarcity.common.Logger;
import com.bravimex.hotupdate.HotUpdateManager;
import com.bravimex.rshub.adplatform.AdPlatform;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.utils.FileUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.utils.xml.GameXmlHandler;
import com.talnotro.sugarcity.common.utils.xml.XmlItem;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;
import com.talnotro.sugarcity.controller.service.GameCenterService;
import com.talnotro.sugarcity.controller.service.SessionUpdateService;
import com.talnotro.sugarcity.database.greendao.gen.DaoMaster;
import com.talnotro.sugarcity.database.greendao.gen.DaoSession;
import com.talnotro.sugarcity.database.greendao.manager.ActivityStateManager;
import com.talnotro.sugarcity.database.greendao.manager.AdsCampaignManager;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.CardManager;
import com.talnotro.sugarcity.database.greendao.manager.CategoryManager;
import com.talnotro.sugarcity.database.greendao.manager.ColumnManager;
import com.talnotro.sugarcity.database.greendao.manager.DeveloperRelationManager;
import com.talnotro.sugarcity.database.greendao.manager.HistoryCategoryManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.database.greendao.manager.ShortCutAppManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MainApplication extends MultiDexApplication {
  /**
   * Filled by loadVersionInfo; versionCode is reset to 0 if the package lookup fails.
   */
  public static int versionCode = 0;
  public static String versionName = null;
  public SQLiteDatabase database;
  private SharedPreferences prefs;
  /**
   * initialLocale is the locale at startup, savedLanguage the value last stored under
   * LOCAL_LANGUAGE, and currentLocale the latest locale seen, which onConfigurationChanged
   * compares against.
   */
  private String initialLocale = null;
  private String savedLanguage = null;
  private String currentLocale = null;

  private FirebaseAnalytics firebaseAnalytics;
  private AdPlatform adPlatform;

  /**
   * Stays "DEV" unless loadConfigXml finds an item with id "url_type".
   */
  public static String urlType = "DEV";

  public DaoMaster daoMaster;
  public DaoSession daoSession;
  public DaoMaster.DevOpenHelper dbHelper;

  /**
   * Hands each task request from DownloadManager to GameUpload.uploadGame with the application
   * context, passing the result callback through unchanged.
   */
  private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {

    @Override
    public void onTaskRequest(String call, DownloadManager.ResultCallback resultCallback) {
      GameUpload.uploadGame(getApplicationContext(), call, resultCallback);
    }
  };

  /**
   * Reads this app's own PackageInfo; on any exception only versionCode is reset, so versionName
   * keeps its previous value.
   */
  public static void loadVersionInfo(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
      versionName = packageInfo.versionName;
    } catch (final Exception e) {
      e.printStackTrace();
      versionCode = 0;
    }
  }

  private void initFirebase() {
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    firebaseAnalytics.setMinimumSessionDuration(1L);
  }

  /**
   * Runs only once per install: the flag in the "first_launch" prefs file is written after
   * startService, so if startService throws, the next launch tries again.
   */
  private void startGameCenterServiceOnFirstLaunch() {
    if (!Utils.getPrefBoolean(this, "first_launch", "first_launch", false)) {
      // start gamecenter service
      Intent intent = new Intent(this, GameCenterService.class);
      intent.setAction("action_start_gamecenter_service");
      startService(intent);
      Utils.setPrefBoolean(this, "first_launch", "first_launch", true);
    }
  }

  /**
   * DevOpenHelper creates or opens GameCenter.db; in greenDAO this helper drops and recreates all
   * tables on a schema upgrade. The dao fields stay null until this runs.
   */
  private void initDatabase() {
    dbHelper = new DaoMaster.DevOpenHelper(this, "GameCenter.db", null);
    database = dbHelper.getWritableDatabase();
    daoMaster = new DaoMaster(database);
    daoSession = daoMaster.newSession();
  }
  
  /**
   * Lets receivers know the cached tables have just been emptied by initManagers.
   */
  private void sendTableClearBroadcast() {
    Intent intent = new Intent();
    intent.setAction("ACTION_TABLE_CLEAR");
    sendBroadcast(intent);
  }
  
  /**
   * The copy under the system root directory wins; the external-storage copy is used only when the
   * system one is missing. Parser, SAX and IO errors are printed, and urlType then keeps its
   * earlier value.
   */
  private void loadConfigXml() {
    Logger.debug("getXmlData");
    FileInputStream dataStream = null;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser sp = factory.newSAXParser();
      XMLReader xreader = sp.getXMLReader();
      GameXmlHandler dataHandler = new GameXmlHandler();
      xreader.setContentHandler(dataHandler);
      // Do not resolve external entities of the config file
      xreader.setEntityResolver(new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
          // Any DTD or external entity resolves to empty input, so the parser never fetches it.
          return new InputSource(new StringReader(""));
        }
      });
      File dataFile = new File(Environment.getRootDirectory(), "etc/gc_config.xml");
      Logger.info("dataFile:" + dataFile);
      File dataFile2 = new File(Environment.getExternalStorageDirectory(), "etc/gc_config.xml");
      Logger.info("dataFile2:" + dataFile2);

      if (dataFile.exists()) {
        try {
        dataStream = new FileInputStream(dataFile);
        }catch (FileNotFoundException e) {
          Logger.error("getXmlData: FileNotFoundException " + e);
        }
      } else {
        if(dataFile2.exists()) {
          try {
            dataStream = new FileInputStream(dataFile2);
          }catch (FileNotFoundException e) {
            Logger.error("getXmlData: FileNotFoundException " + e);
          }
        }
      }
      // dataStream stays null when neither file exists or opening it failed.
      xreader.parse(new InputSource(dataStream));

      List<XmlItem> items = dataHandler.getItems();
      if (items != null && items.size() > 0) {
        for (int i = 0; i < items.size(); i++) {
          Logger.info("getXmlData: name:" + items.get(i).getId());
          // Items are scanned in order, so with several url_type entries the last one wins.
          if (items.get(i).getId().equals("url_type")) {
            urlType = items.get(i).getValue();
          }
        }
      }
    } catch (ParserConfigurationException e1) {
      e1.printStackTrace();
    } catch (SAXException e2) {
      e2.printStackTrace();
    } catch (IOException e3) {
      e3.printStackTrace();
    } finally {
      // Close errors are ignored because parsing has already finished.
      if (dataStream != null) {
        try {
          dataStream.close();
        } catch (IOException e) {}
      }
    }
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }


  /**
   * Wipes every cached table through its manager, then broadcasts the clear. All of this is
   * skipped while ActivityManager.isUserAMonkey() reports the UI exerciser monkey is running.
   */
  public void initManagers() {
    ActivityManager activityService = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    if (!ActivityManager.isUserAMonkey()) {
      new AppManager(this).deleteAll();
      new AdsManager(this).deleteAll();
      new CategoryManager(this).deleteAll();
      new RelationManager(this).clearAll();
      new ActivityStateManager(this).deleteAll();
      new CardManager(this).deleteAll();
      new ColumnManager(this).deleteAll();
      new DeveloperRelationManager(this).deleteAll();
      new ShortCutAppManager(this).clearAll();
      new AdsCampaignManager(this).deleteAll();
      new HistoryCategoryManager(this).deleteAll();
      sendTableClearBroadcast();
    }
  }

  public AdPlatform getAdPlatform() {
    return adPlatform;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Logger.info("==onConfigurationChanged==:" + newConfig.locale.toString());

    // Compares locale strings; for example en_US to fr_FR stores "fr_FR" and clears the tables. It
    // relies on prefs having been set in onCreate.
    if (!newConfig.locale.toString().equals(currentLocale)) { // language changed
      currentLocale = newConfig.locale.toString();

      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("LOCAL_LANGUAGE", currentLocale);
      editor.apply();

      initManagers();
    }

  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Resets the stored sync time to 0 on every process start.
    Utils.setPrefLong(this, "UFOGAMES", "last_sync_time", 0L);
    HotUpdateManager.getInstance().init(getApplicationContext());
    // Both X5 callbacks only log; startup does not wait for them.
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
      @Override
      public void onCoreInitFinished() {
        Log.d("MainApplication", "onCoreInitFinished");
      }

      @Override
      public void onViewInitFinished(boolean b) {
        // x5内核初始化完成的回调，为true表示x5内核加载成功
        Log.d("MainApplication", "onViewInitFinished is " + b);
      }
    };
    QbSdk.initX5Environment(getApplicationContext(), cb);

    // The same LOGGER preference also turns DownloadManager logging on or off below.
    if (Utils.getPrefBoolean(this, "UFOGAMES", "LOGGER", false)) {
      Logger.getLogConfig().configAllowLog(true).configTagPrefix("-ufogames-")
          .configShowBorders(false).configFormatTag("%d{HH:mm:ss:SSS} %t %c{-5}");
    }else
      Logger.getLogConfig().configAllowLog(false);
    Logger.info("MainApplication onCreate");
    Fresco.initialize(this);
    // init must come before getInstance, which the next two lines use.
    DownloadManager.init(this);
    DownloadManager.getInstance().setListener(downloadListener);
    DownloadManager.getInstance().setLogEnabled(Utils.getPrefBoolean(this, "UFOGAMES", "LOGGER", false));
    AppHolder.init(this).setChannel(Utils.getSavedCountry(this));
    initFirebase();
    // Any existing AdPlatform has its pending offer requests cancelled before a new one replaces
    // it.
    if(adPlatform != null){
      adPlatform.getOffers().cancelRequests();
      adPlatform = null;
    }
    adPlatform = AdPlatform.create(this);
    initDatabase();
    loadConfigXml();
    // The flag is true when FileUtils.getTotalMemory reports 1024 or less.
    Utils.setInitialized(FileUtils.getTotalMemory(this) <= 1024L);
    
    // SERVER_TYPE defaults to false, so the formal environment is used unless the preference was
    // set.
    boolean serverType = Utils.getPrefBoolean(this, "UFOGAMES", "SERVER_TYPE", false);
    if (serverType) {
      ApiEndpoints.switchEnvironment("TEST_MODE");
    } else {
      ApiEndpoints.switchEnvironment("FORMAL_MODE");
    }

    loadVersionInfo(this);
    Logger.log("MainApplication", "versionCode:" + versionCode);
    // local change
    prefs = getSharedPreferences("MainApplication", Context.MODE_PRIVATE);

    // On first launch savedLanguage is null, so the check below always matches and the tables are
    // cleared once; after that it fires only when the startup locale differs from the stored one.
    initialLocale = getResources().getConfiguration().locale.toString();
    currentLocale = getResources().getConfiguration().locale.toString();
    savedLanguage = prefs.getString("LOCAL_LANGUAGE", null);

    if (!initialLocale.equals(savedLanguage)) { // language changed
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("LOCAL_LANGUAGE", initialLocale);
      editor.apply();
      Logger.debug("==local change==");
      initManagers();
    }

    startGameCenterServiceOnFirstLaunch();

    // Called on every start; as its name says, it starts the session service only when it is not
    // already running.
    SessionUpdateService.startIfNotRunning(this);
  }

  @Override
  public void onTrimMemory(int level) {
    // Drops Fresco's in-memory caches at every trim level before the framework's own handling.
    if (Fresco.getImagePipeline() != null) {
      Fresco.getImagePipeline().clearMemoryCaches();
    }

    super.onTrimMemory(level);
  }

}
