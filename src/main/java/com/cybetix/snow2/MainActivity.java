/*
 * Hosts the native game library and builds analytics, a bottom banner ad and an interstitial ad
 * around it. onCreate sets up helpers and the engine context before the superclass, then creates
 * both ads hidden, records network state and requests ads; OnNetConnected requests them again when
 * connectivity first returns. When either ad leaves the application, the interstitial is reloaded
 * and a JSON click event is posted as a form body to a report endpoint. Static state (thiz, the ad
 * objects, the flags) is shared with static helpers, which run view work on the UI thread through
 * thiz and do nothing while thiz is null.
 */
package com.cybetix.snow2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.engine.OSUtil;
import com.engine.XEngine;
import com.engine.network.AsyncHttpPost;
import com.engine.network.NetUtil;
import com.engine.network.NetworkStateReceiver;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.QuickHTTPInterface;
import org.json.JSONObject;

public class MainActivity extends Cocos2dxActivity {    
	
	//add some log info
	static final String TAG = "cocos2d";

	/**
	 * Sent as "appid" in every click report built below.
	 */
	static final String AppId = "21009";
	
	//flurry
	static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";	
	
    static final String ADMOB_BANNERID = "YOUR_ADMOB_BANNER_ID";
	static final String ADMOB_CENTERID = "YOUR_ADMOB_INTERSTITIAL_ID";

	/**
	 * Assigned in onCreate; the static helpers check it for null before posting work to the UI
	 * thread.
	 */
	public static MainActivity thiz = null;

	/**
	 * Set once in createBannerAD and returned by getADHeight.
	 */
	private static int adHeight = 0;
	private static AdView adview = null;
	
	private static InterstitialAd mTextInterstitial = null;
	private static boolean mTextInterstitialReady = false;
	/**
	 * Scene passed to the last showTextInterstitialAD call; reported as "scene" when the
	 * interstitial is clicked.
	 */
	private static String mTextInterstitialShowScene = "";
	
	/**
	 * Both flags feed OnNetConnected, so ads are requested again only after they exist and only
	 * when the network was down.
	 */
	static boolean mIsNetworkConnected = false;
	static boolean mIsADCreated = false;
	
	/**
	 * Replaced in onCreate by the hash from OSUtil; it reads "unknown" only before that.
	 */
	static String   mSignature = "unknown";
	
	static {
		// Runs when the class is initialised, so the native library is in place before any
		// lifecycle method.
		System.loadLibrary("game");
	}

    /**
     * Maps sound file names to raw resource ids; filled in onCreate and read by
     * getResourceIdByPath.
     */
    private static Map<String,Integer> mResourceMap = new HashMap<String,Integer>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	
		//initialise the network helpers
		new AsyncHttpPost();
		new NetworkStateReceiver();
		new QuickHTTPInterface();

		XEngine.setContext(this);
        
    	super.onCreate(savedInstanceState);

    	//facebook
    	this.createFacebook(savedInstanceState);

    	//add loading back ground
    	mBackgroundView.setImageResource(R.drawable.loading);
    	// The loading image is prepared hidden; onStart and onResume make it visible only while
    	// mNeedShowLoading is set.
    	mBackgroundView.setVisibility(View.GONE);
		
        // Assigned after super.onCreate, so a static helper called during the superclass setup
        // sees null and skips its work.
        thiz = this;
        
        mResourceMap.put("background.ogg", R.raw.background);
        mResourceMap.put("game.ogg", R.raw.game);
        
        //get the signature
        mSignature = OSUtil.getSignatureHash();

        //init flurry
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this,FLURRY_ID);

    	//create ad
    		this.createBannerAD(ADMOB_BANNERID);
    		this.createTextInterstitialAD(ADMOB_CENTERID);
    		
    	// Set only after both ad objects exist, so OnNetConnected can never call loadAD on a null
    	// ad.
    	mIsADCreated = true;

        //isNetworkAvailable
    	mIsNetworkConnected = NetUtil.isNetworkAvailable();
        // Requests go out even when offline; if they fail, OnNetConnected retries once the network
        // comes back.
        this.loadAD();
     }

	@Override
	protected void onStart() {
		super.onStart();

		if(mNeedShowLoading)mBackgroundView.setVisibility(View.VISIBLE);
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	@Override
	protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
		if(mNeedShowLoading)mBackgroundView.setVisibility(View.VISIBLE);
    }

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
		
		// Runs on every stop, but addShortcut acts only the first time.
		this.addShortcut();
	}

	//load the ads once the network comes back
	@Override
    public void OnNetConnected(){
    	// If the network was already up in onCreate, mIsNetworkConnected is true and this does
    	// nothing; otherwise it reloads once and sets the flag so later calls skip.
    	if(thiz != null && mIsADCreated && !mIsNetworkConnected){
    		thiz.loadAD();
    		mIsNetworkConnected = true;
    	}
    }

    private void createBannerAD(String adid) {

    	adview = new AdView(this); //attach the view to the activity

		adview.setAdSize(AdSize.SMART_BANNER);
		
		//admob
		adview.setAdUnitId(adid);
		// The height is taken from the smart banner size for this activity's screen, before the
		// view is laid out.
		adHeight = adview.getAdSize().getHeightInPixels(this);
		
        
        //add the admob view
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER);
        
        // Overlays the banner on the existing content, anchored bottom centre.
        addContentView(adview,layoutParams);

        //gone here, set to view after create
        adview.setVisibility(View.GONE);
        
        //add the listener to handler the lefts
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
            	//load the text ad
            	MainActivity.this.loadTextInterstitialAD();
            	
                //send to server
    			String info = "{}";
    			// If building the JSON throws, info stays "{}" and a report is still sent, e.g.
    			// body "info={}" instead of "info={"appid":"21009",...}".
    			try {
    				JSONObject root = new JSONObject();
    				root.put("appid", AppId);
    				root.put("version", OSUtil.getVersionCode()+"");

    				root.put("event", "BannerClicked");
    				root.put("scene", "GameScene");
    				
    				root.put("uuid", mUserid);
    				
    				info = root.toString();
    			}catch(Exception ex){

    			}

    			final String REPORTURL = "http://report.example:8080/report";
    			final String body = "info="+info;
				Log.i("cocos2dx",">>>>>>>>>>>>>>>>>>>>>>>>> request: "+ body);
    			// The request is started from the UI thread through thiz.
    			thiz.runOnUiThread(new Runnable(){
    				   public void run(){
    		               new AsyncHttpPost().execute(REPORTURL,body,-1);
    				   }
    			});
            }
        });

    }
    
    private void createTextInterstitialAD(String adid) {

       // Create the text interstitial.
    	mTextInterstitial = new InterstitialAd(getApplicationContext());
    	mTextInterstitial.setAdUnitId(adid);
        // Set the AdListener.
    	mTextInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	// This flag is what isTextInterstitialADReady reports.
            	mTextInterstitialReady = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            	mTextInterstitialReady = false;
            }

            @Override
            public void onAdClosed() {
            	//load the next one
            	MainActivity.this.loadTextInterstitialAD();
            }
            
            @Override
            public void onAdLeftApplication() {
            	
            	//reload a new ad
            	MainActivity.this.loadTextInterstitialAD();
            	
                //send to server
    			String info = "{}";
    			try {
    				JSONObject root = new JSONObject();
    				root.put("appid", AppId);
    				root.put("version", OSUtil.getVersionCode()+"");

    				root.put("event", "TextInterstitialClicked");
    				root.put("scene", mTextInterstitialShowScene);
    				
    				root.put("uuid", mUserid);
    				
    				info = root.toString();
    			}catch(Exception ex){

    			}

    			final String REPORTURL = "http://report.example:8080/report";
    			final String body = "info="+info;
				Log.i("cocos2dx",">>>>>>>>>>>>>>>>>>>>>>>>> request: "+ body);
    			thiz.runOnUiThread(new Runnable(){
    				   public void run(){
    		               new AsyncHttpPost().execute(REPORTURL,body,-1);
    				   }
    			});
            }        
        });
    	
    }


	/**
	 * Starts both requests; each is posted to the UI thread.
	 */
	public void loadAD(){
    	this.loadBannerAD();
    	this.loadTextInterstitialAD();
	}

	private void loadBannerAD(){
		//admob
        /* Initiate a generic request to load it with an ad */
		
         runOnUiThread(new Runnable() {
				@Override
				public void run() {
			    	// A failing request is only printed, so a caller never sees the exception.
			    	try{
			    		adview.loadAd(new AdRequest.Builder().build());
			    	}
			    	catch(Exception ex){
			    		ex.printStackTrace();	
			    	}					    		
			    	
				}
         });  

	}

	public void loadTextInterstitialAD(){
		//admob
        /* Initiate a generic request to load it with an ad */
		
         runOnUiThread(new Runnable() {
				@Override
				public void run() {
			    	try{
			    		mTextInterstitial.loadAd(new AdRequest.Builder().build());
			    	}
			    	catch(Exception ex){
			    		ex.printStackTrace();	
			    	}					    		
			    	
				}
         });  

	}
	
    static public int getResourceIdByPath(String path){
    	Log.d(TAG,"getResourceIdByPath:"+ path);
    	// A path missing from the map gives null, and unboxing it to int throws
    	// NullPointerException, so only the two registered names work here.
    	return mResourceMap.get(path);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Ending the process discards all static state, such as thiz, the ads and the flags, so
        // the next launch starts from a fresh onCreate.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    
	private static void showBannerAd(final boolean show){
		if(thiz != null){
			thiz.runOnUiThread(new Runnable(){
			   public void run(){
				  if(show){
					  // adview is set in createBannerAD, so this assumes onCreate has run, which
					  // the thiz check implies.
					  adview.setVisibility(View.VISIBLE);
				  }else {
					  adview.setVisibility(View.GONE);
				  }
			   }
			});
		}
	}

	private static void showTextInterstitialAD(String scene){
		
		// The scene is recorded even when no ad is loaded and nothing is shown.
		mTextInterstitialShowScene = scene;
		if(thiz != null){
			thiz.runOnUiThread(new Runnable(){
			   public void run(){
					// If no ad is loaded, the call silently does nothing.
					if(mTextInterstitial.isLoaded()){
						mTextInterstitial.show();
					}
			   }
			});
		}
	}
	
	private static boolean isTextInterstitialADReady(){
		return mTextInterstitialReady;
	}

	private static void showExitDialog2(){
		
		if(thiz != null){
			// Passes an empty title with the quit question as the message.
			thiz.showExitDialog("","Quit Game?");
		}
	}

    //add a launcher shortcut once
    private void addShortcut() {
        // The "shortcut" flag in the private "app.xml" preferences makes the shortcut get added at
        // most once.
        boolean shortcut = this.getSharedPreferences("app.xml", Context.MODE_PRIVATE).getBoolean("shortcut", false);
        
        if (!shortcut) {
            //store it
            SharedPreferences.Editor editor = this.getSharedPreferences("app.xml", Context.MODE_PRIVATE).edit();
            editor.putBoolean("shortcut", true);
            // The flag is committed synchronously before the broadcast, so a later stop sees it
            // even if the broadcast fails.
            editor.commit();
            
            Context context = getApplicationContext();
            // Launcher install-shortcut broadcast; "duplicate" false asks the launcher not to add
            // a second copy.
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getResources().getString(R.string.app_name));
            shortcutIntent.putExtra("duplicate", false);
            
            Intent onclick = new Intent(Intent.ACTION_MAIN);
            // Tapping the shortcut relaunches this activity with ACTION_MAIN.
            onclick.setClass(context, MainActivity.class);
            
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, onclick);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            context.sendBroadcast(shortcutIntent);
        }
    }	
	
	/**
	 * Zero until createBannerAD has run.
	 */
	private static int getADHeight(){
		return adHeight;
	}
	
	private static void showLoadingBackground(final boolean show){
		
		if(thiz != null){
			thiz.runOnUiThread(new Runnable(){
			   public void run(){
				  if(show){
		    			thiz.mBackgroundView.setVisibility(View.VISIBLE);
		    		}else{
		    		    thiz.mBackgroundView.setVisibility(View.GONE);	
		    		}
			   }
			});
		}
	}
	

    //rename a file if it exists
	public static boolean renameFile(String srcpath,String newpath){
		Log.d(TAG,"renameFile:"+ srcpath + "," + newpath);
		boolean ret = false;
		
	    File src = new File(srcpath);
	    File dst = new File(newpath);
	    
    	// Returns false when the source is missing or renameTo fails; an existing destination is
    	// handled by File.renameTo as the platform decides.
    	if(src.exists()){
    		ret = src.renameTo(dst);
    	}
    	
		return ret;
	}
	
}
