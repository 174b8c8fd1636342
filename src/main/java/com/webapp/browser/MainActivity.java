/*
 * Hosts the app's browser screen. On creation it builds the home URL, picked at random from a
 * comma-separated list and tagged with a shortened digest of device details, wires the search bar,
 * navigation buttons and pull-to-refresh frame, and may show update, notice, permission and
 * agreement prompts before the welcome layer gives way to the web content. Page loading, back
 * navigation, button state and file-chooser results all branch on currentView: an ExtWebContainer
 * routes to extWebView and fileCallback, anything else to systemWebView and uploadCallback.
 * EventBus messages handled on the main thread can load a URL or start a countdown, and onDestroy
 * releases what onCreate registered.
 */
package com.webapp.browser;

import app.res.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.AppConfig;
import app.util.NoticeUtils;

import app.support.SupportUtils;
import app.permission.PermissionHelper;

import app.update.UpdateChecker;
import app.update.PositiveClickListener;
import app.update.NegativeClickListener;
import app.update.EventMessage;
import app.update.PrefStore;

import com.umeng.commonsdk.UMConfigure;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.action.SearchTextWatcher;
import app.action.SearchFocusListener;
import app.action.TouchListener;
import app.action.ActivityTask;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.task.UrlOpenTask;

import app.webui.ActivityClickListener;
import app.webui.CountDownTimer;
import app.webui.DialogClickListener;
import app.webui.MenuClickListener;
import app.webui.PtrRefreshHandler;
import app.webui.EnterKeyListener;
import app.webui.HideClickListener;
import app.webui.MessageDialog;

import app.tbs.BaseWebViewAdapter;
import app.tbs.ChooserResult;
import app.tbs.TbsHandler;
import app.tbs.FileCallback;

import app.notice.ButtonListener;

import com.webapp.browser.webview.SystemWebView;
import com.webapp.browser.webview.ExtWebViewAdapter;
import com.webapp.browser.container.ExtWebContainer;

public class MainActivity extends Activity {

    public SystemWebView systemWebView;
    public ExtWebViewAdapter extWebView;

    /**
     * Static, so it is shared by every instance and survives activity recreation; confirmExit
     * compares each back press against it to detect a second press within two seconds.
     */
    public static long backPressTime = System.currentTimeMillis();

    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton exitButton;
    public ImageButton homeButton;
    public ImageButton moreButton;
    public ImageView qrIcon;
    public EditText searchText;

    public URL launchUrl;
    /**
     * Starts as the configured home URL and, after onCreate, holds the chosen address plus the
     * appended device-digest query parameter; showWebsite loads it when no launchUrl was passed
     * in.
     */
    public String homeUrl = "";
    public WebView agreementWebView;
    public FrameLayout lawLayer;
	
    public ProgressBar progressBar = null;
	
	public boolean permissionGranted = false;
	
	public TextView downloadInfoLabel;
	public Button addButton;
	public Button pauseButton;
	public Button cancelButton;
	public View downloadPanel;
	
    public final Handler mainHandler = MainApplication.mainHandler;

    public static final String[] sourceUrls = {StringDecoder.decode(""), StringDecoder.decode("")};
    /**
     * Used only when currentView is an ExtWebContainer; it is cast to ChooserResult when results
     * are delivered and set back to null afterwards so each chooser answers once.
     */
    public FileCallback fileCallback;  //webview 使用fileChoose
    /**
     * The counterpart of fileCallback for the system WebView path; cleared after every delivery,
     * so a second result for the same chooser is ignored.
     */
    public ValueCallback uploadCallback;  //webview 使用fileChoose
    /**
     * Delivered as the single result when onActivityResult sees request code 11 with RESULT_OK.
     */
    public Uri pendingUri; // 待处理 URI
	
	/**
	 * Holds the one permission dialog created by checkStoragePermission, which dismisses any
	 * previous one before replacing it, so two such dialogs never stack.
	 */
	public AlertDialog currentDialog; 

    public MainActivity activity; 
	
    public FrameLayout websiteFrame;
    public LinearLayout websiteDiv;
    public TextView counterDownLabel;
    public ViewGroup welcomeDiv;
    public ViewGroup currentView;

    /**
     * Receives message 1 ten milliseconds after onCreate; onDestroy clears its queue so no delayed
     * message runs against a destroyed activity.
     */
    public final TbsHandler delayHandler = new TbsHandler(this);

	//创建视图
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        boolean isAgree; 

        super.onCreate(savedInstanceState);
        activity = this;

        //设置屏幕方向
        setRequestedOrientation(AppConfig.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A launch that only brought an existing task to the front finishes this new instance at
        // once and skips all setup below, including EventBus registration.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        Hashtable prefValues = PrefStore.values;
        String agreeKey = StringDecoder.decode("");
        // The stored preference is a string, so agreement counts only when the value is exactly
        // "true"; a missing key is treated as "false".
        isAgree = (prefValues.containsKey(agreeKey) ? (String)prefValues.get(agreeKey) : "false").equals("true");
        // Without a welcome screen there is no agreement step, so the user is treated as having
        // agreed and startup permissions are requested straight away.
        isAgree = AppConfig.showWelcome? isAgree : true;
        if(isAgree)    requestStartupPermissions(); 

        //创建全屏
        if(AppConfig.fullScreen) {
            // The window feature request must happen before setContentView below, which is why the
            // fullscreen setup precedes inflating the layout.
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        doImmersionStatus();    //创建沉浸式状态栏

        setContentView(R.layout.c62v);
        homeUrl = AppConfig.homeUrl;
        //多个地址时随机取一个
        if(homeUrl.contains(",")) {
            String[] homeUrls = homeUrl.split(",");
            homeUrl = homeUrls[new Random().nextInt(homeUrls.length)];
        }

        // Uses "&" when the chosen URL already has a query string and "?" otherwise, so the
        // appended parameter keeps the URL well formed.
        StringBuilder urlBuilder = new StringBuilder().append(homeUrl).append(homeUrl.contains("?") ? "&" : "?").append(StringDecoder.decode(""));
        String deviceInfo = Settings.Secure.getString(getContentResolver(), StringDecoder.decode("")) + getPackageName() + Build.SERIAL;
        //设备信息取摘要，保留前10位十六进制
        try {
            // Each byte is masked with 0xff to get 0 to 255 and written as two hex digits, padding
            // a single digit with a leading zero: byte 0x0A becomes "0a", so ten characters cover
            // the first five bytes.
            byte[] digest = MessageDigest.getInstance("").digest(deviceInfo.getBytes());
            StringBuilder hexBuilder = new StringBuilder();
            for(int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(digest[i] & 0xff);
                if(hex.length() < 2) {
                    hexBuilder.append(0);
                }
                hexBuilder.append(hex);
            }
            deviceInfo = hexBuilder.toString().substring(0, 10);
        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        homeUrl = urlBuilder.append(deviceInfo).toString();

        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onCreate from throwing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent i = getIntent();
        if(i != null) {
            try {
                // An intent without data makes getData() return null; the resulting exception is
                // swallowed, launchUrl stays null and showWebsite falls back to homeUrl.
                launchUrl = new URL(i.getData().toString());
            } catch(MalformedURLException e) {
                e.printStackTrace();
            } catch(Exception e) {}
        }

        try {
            //开启硬件加速
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception e) {}
        welcomeDiv = (ViewGroup)findViewById(R.id.divWelcome);
        websiteDiv = (LinearLayout)findViewById(R.id.divWebsite);
		if(!AppConfig.allowScreenshot)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        backButton = (ImageButton)findViewById(R.id.btnBack1);
        forwardButton = (ImageButton)findViewById(R.id.btnForward1);
        exitButton = (ImageButton)findViewById(R.id.btnExit1);
        homeButton = (ImageButton)findViewById(R.id.btnHome1);
        searchText = (EditText)findViewById(R.id.search_text);
        moreButton = (ImageButton)findViewById(R.id.btnMore);
        qrIcon = (ImageView)findViewById(R.id.QR_code_icon);

        findViewById(R.id.topSearchBar).setVisibility(AppConfig.showSearchBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottomNavigateBar).setVisibility(AppConfig.showNavigationBar ? View.VISIBLE : View.GONE);

        // ActivityClickListener takes an integer that selects which action the click performs;
        // each button below passes a different value.
        backButton.setOnClickListener(new ActivityClickListener(this, 3));
        forwardButton.setOnClickListener(new ActivityClickListener(this, 4));

        searchText.setOnKeyListener(new EnterKeyListener(this));
        moreButton.setOnClickListener(new ActivityClickListener(this, 5));

        searchText.setOnFocusChangeListener(new SearchFocusListener(this, 1));

        searchText.addTextChangedListener(new SearchTextWatcher(this, 1));

        homeButton.setOnClickListener(new ActivityClickListener(this, 6));

        exitButton.setOnClickListener(new ActivityClickListener(this, 7));
        qrIcon.setOnClickListener(new ActivityClickListener(this, 8));
//设置下拉刷新
		PtrRefreshHandler refreshHandler;
		PtrClassicFrameLayout ptrFrame;
		// Chooses the pull-to-refresh frame and handler mode by the type of currentView; a null
		// currentView is not an ExtWebContainer and takes the second branch. The plain web view
		// and the refresh frame are shown alternately depending on pullToRefresh.
		if(currentView instanceof ExtWebContainer) {
			ptrFrame = (PtrClassicFrameLayout)findViewById(R.id.fragment_rotate_header_with_text_view_frame);
			findViewById(R.id.webview1).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
			ptrFrame.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
			ptrFrame.setLastUpdateTimeRelateObject(this);
			refreshHandler = new PtrRefreshHandler(this, ptrFrame, 0);
		}
		else {
			ptrFrame = (PtrClassicFrameLayout)findViewById(R.id.fragment_rotate_header_with_text_view_frame1);
			findViewById(R.id.webview11).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
			ptrFrame.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
			ptrFrame.setLastUpdateTimeRelateObject(this);
			refreshHandler = new PtrRefreshHandler(this, ptrFrame, 1);
		}

		ptrFrame.setPtrHandler(refreshHandler);
		// 首次，延时进入
		delayHandler.sendEmptyMessageDelayed(1, 10L);

        if(AppConfig.showUpdateDialog) {
            String title = getString(R.string.iadc);
            String msg = AppConfig.updateMessage;
            final String url = AppConfig.updateUrl;
            // The negative listener receives updateOptional, so the same dialog can allow or block
            // skipping the update depending on configuration.
            final AlertDialog updateDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false).setNegativeButton(getString(R.string.hx86), new NegativeClickListener(AppConfig.updateOptional)).setPositiveButton(getString(R.string.e0qu), new PositiveClickListener(this, url)).create();

            if(!AppConfig.updateOptional) {
                updateDialog.setCancelable(false);
            }

            updateDialog.show();
        }
        if(AppConfig.checkUpdate) {
            final String urls = AppConfig.updateCheckUrls;

            final boolean md5Check = AppConfig.md5Check;
            // On versions above Lollipop the permission is checked first and, when missing,
            // requested together with a second decoded permission; the update thread starts
            // regardless of the outcome.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String permission = StringDecoder.decode("");
                int permissionCheck = PermissionHelper.check(this, permission);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.request(this, new String[]{StringDecoder.decode(""), permission});
                }
            }
            // UpdateChecker runs on its own thread so fetching the update URLs does not block the
            // UI thread.
            Thread downVersionThread = new Thread(new UpdateChecker(this, urls, md5Check));
            downVersionThread.start();
        }
			//检查sharepreference里有没有时间
        notice:
        if(AppConfig.noticeEnabled) {
            final String message = AppConfig.noticeMessage;
            final String times = AppConfig.noticeTimes;

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            String timeKey = StringDecoder.decode("");
            if(preferences.getString(timeKey, "").equals("")/*sharepreference里没有时间存储*/) {
               //不作处理
            } else//sharepreference有存储时间就要进行对比
            {

                // The stored value is parsed with the Date(String) constructor, so it must be in a
                // format that constructor accepts or parsing throws.
                Date nd = new Date(getPreferences(MODE_PRIVATE).getString(timeKey, ""));//sharepreference里存储时间
                Date sd = new Date();//当前时间

                // A stored time at or before now shows a non-cancelable dialog whose button
                // listener receives the notice message and times; a future time instead shows a
                // toast with that time and continues to the check below.
                if(nd.compareTo(sd) <= 0)//nd比sd早或相等
                {

                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage(StringDecoder.decode(""));

                    alertDialog.setTitle(StringDecoder.decode(""));

                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON2, StringDecoder.decode(""), new ButtonListener(this, message, times));

                    alertDialog.show();
                    break notice;

                } else//nd比sd晚
                {
                    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));
                    String time = sdf.format(new Date(getPreferences(MODE_PRIVATE).getString(timeKey, "")));
                    Toast.makeText(this, new StringBuilder(StringDecoder.decode("")).append(time).append(StringDecoder.decode("")).toString(), Toast.LENGTH_LONG).show();
                }
            }
            // The notice is skipped only when the first stored flag is exactly "true" and the
            // second stored value equals NoticeUtils.getCode for this context; otherwise
            // showNotice runs.
            if(getPreferences(MODE_PRIVATE).getString(StringDecoder.decode(""), "").equals("true") && getPreferences(MODE_PRIVATE).getString(StringDecoder.decode(""), "").equals(NoticeUtils.getCode(this))) {

            } else {
                NoticeUtils.showNotice(this, message, times);
            }
        }

        welcomeDiv.setVisibility(AppConfig.showWelcome ? View.VISIBLE : View.GONE);

        // This EditText is never added to the layout; it only carries a TouchListener of mode 1.
        EditText downText = new EditText(this);
        downText.setOnTouchListener(new TouchListener(1, this));

        //定义下载悬浮面板
        downloadInfoLabel = (TextView)findViewById(R.id.mSingleDownloadInfoLabel);

        addButton = (Button)findViewById(R.id.mSingleDownloadAddBtn);
        pauseButton = (Button)findViewById(R.id.mSingleDownloadPauseBtn);
        cancelButton = (Button)findViewById(R.id.mSingleDownloadCancelBtn);
        downloadPanel = findViewById(R.id.divDownload);
		if(!AppConfig.allowScreenshot)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  //禁止屏幕截屏
        // Without a welcome screen the setup stops here, so agreementWebView, lawLayer,
        // websiteFrame and counterDownLabel stay null for the activity's lifetime.
        if(!AppConfig.showWelcome) return;

        RelativeLayout addLayout = (RelativeLayout)findViewById(R.id.rl_add);

        ImageView welcomeImage = (ImageView)findViewById(R.id.iv_welcome);
        agreementWebView = (WebView)findViewById(R.id.v2kb);

        lawLayer = (FrameLayout)findViewById(R.id.iv_Law);

        //协议界面同意不同意
        TextView disagreeText = (TextView)findViewById(R.id.tv_disagree);
        TextView agreeText = (TextView)findViewById(R.id.tv_agree);

        websiteFrame = (FrameLayout)findViewById(R.id.frmWebsite);
        counterDownLabel = (TextView)findViewById(R.id.counterDown);
        // When agreement is required and not yet given, the law layer is shown and the countdown
        // hidden so the welcome cannot dismiss itself before the user answers.
        if(AppConfig.requireAgreement && !isAgree) {
            if(counterDownLabel != null) {
                counterDownLabel.setVisibility(View.GONE);
            }
            if(lawLayer != null) {
                lawLayer.setVisibility(View.VISIBLE);
            }

        }
		else {
            if(lawLayer != null) {
                lawLayer.setVisibility(View.GONE);
            }

            // Re-reads agreement under a second decoded key; if that value is not "true" the
            // activity starts a fresh instance of itself and finishes this one.
            if(AppConfig.requireAgreement) {
                Hashtable agreeValues = PrefStore.values;
                String agreedKey = StringDecoder.decode("");
                if((agreeValues.containsKey(agreedKey) ? (String)agreeValues.get(agreedKey) : "false").equals("true")) {}
                else {startActivity(new Intent(this, MainActivity.class));
					finish();
				}
            }
        }
        findViewById(R.id.tv_disagree).setOnClickListener(new ActivityClickListener(this, 9));
		
        findViewById(R.id.tv_agree).setOnClickListener(new ActivityClickListener(this, 10)); 

        //点击隐藏欢迎页
        findViewById(R.id.iv_welcome).setOnClickListener(new HideClickListener(this, isAgree, 0));
        findViewById(R.id.counterDown).setOnClickListener(new HideClickListener(this, isAgree, 1));
        findViewById(R.id.linkLaws).setOnClickListener(new ActivityClickListener(this, 11));
        findViewById(R.id.linkPrivate).setOnClickListener(new ActivityClickListener(this, 12));
        findViewById(R.id.btnCloseWeb).setOnClickListener(new ActivityClickListener(this, 0));

        // Hidden first, then shown again only when no agreement is pending and showCountdown is
        // set; the timer runs 3000 ms in 1000 ms ticks whether or not the label is visible.
        counterDownLabel.setVisibility(View.GONE);
        if(!AppConfig.requireAgreement || isAgree) {
            counterDownLabel.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
            new CountDownTimer(this, 3000L, 1000L, 0).start();
        }
    }
	//定义加载条
	public final void initProgressBar()
    {
		// Maximum 100 makes the bar's progress equal to a page-load percentage; a failure loading
		// the custom drawable leaves the default look.
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		//进度条最大值
        progressBar.setMax(100);
        try{      
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.m5d2));
        }
        catch(Exception e)
        {
        }  
    }
	/**
	 * True when the URL begins with any of four decoded prefixes; all other URLs fail.
	 */
	public static boolean isWebUrl(MainActivity activity, String url) {
        return url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""));
    }
	/**
	 * Shows each arrow fully opaque (255) when that history direction is available and dimmed
	 * (120) when it is not. For an ExtWebContainer, forward state is read from the adapter's inner
	 * webView, and a destroyed adapter ends the call with a NullPointerException.
	 */
	public final void updateNavButtons() {
		if(currentView instanceof ExtWebContainer) {
			if(extWebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			BaseWebViewAdapter adapter = extWebView;
			if(adapter.destroyed) {
				throw null;
			}
			if(adapter.webView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		} else {
			if(systemWebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if(systemWebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		}
	}
	//打开外链
	public static void openExternalUri(MainActivity activity, String url) {
        try {
            // URI_INTENT_SCHEME lets "intent:" style links carry their own action, data and
            // extras.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves only action, data and categories to
            // decide which app handles the link.
            intent.setComponent(null);
            intent.setSelector(null);
            // Removing the URI grant flags means the started activity receives no read, write,
            // persistable or prefix URI grants from the parsed link.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            PackageManager packageManager = activity.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            // When nothing resolves the parsed intent, it is replaced by a plain intent with a
            // decoded action and the raw URL as data, built in one of two ways depending on a
            // decoded substring.
            if(resolveInfo == null) {
                if(url.contains(StringDecoder.decode(""))) {
                    intent = new Intent(StringDecoder.decode(""));
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
                }
            }
            activity.startActivity(intent);

        } catch(Exception e) {
            // Any failure, including no activity to start, is only logged, so tapping the link
            // does nothing visible.
            Log.e("==", e.getMessage());
        }
    }
	//按应用名称挑选应用打开链接，找不到时弹出选择器
	public static void openInBrowser(MainActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        Intent queryIntent = new Intent(StringDecoder.decode(""), null);
        queryIntent.addCategory(StringDecoder.decode(""));
        List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode("");
        if(list != null && list.size() > 0) {
            for(ResolveInfo info : list) {
                // Labels are lowercased with Locale.ROOT so matching does not depend on the device
                // language.
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                // Apps whose label contains none of the three decoded substrings are skipped; the
                // first match is launched explicitly by package and class name and the method
                // returns.
                if(!label.contains(StringDecoder.decode("")) && !label.contains(StringDecoder.decode("")) && !label.contains(StringDecoder.decode(""))) {
                    continue;
                }
                Intent intent = new Intent();
                intent.setAction(action);
                intent.setData(Uri.parse(url));
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(Uri.parse(url));
        if(intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dx_d)));
        }
    }
	//请求权限
	public final boolean checkStoragePermission() {
		AlertDialog dialog;
		permissionGranted = false;

		int sdkInt = Build.VERSION.SDK_INT;
		// From Android 11 the all-files access state is read with isExternalStorageManager; the
		// dialog offers a negative button (mode 1) and OK (mode 0).
		if(sdkInt >= Build.VERSION_CODES.R) { // 适配 Android 11+
			if(Environment.isExternalStorageManager()) {
				permissionGranted = true;
			} else {
				if(currentDialog != null) {
					currentDialog.dismiss();
					currentDialog = null;
				}
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(R.string.iadc);
				alertBuilder.setMessage(R.string.lkh2);
				DialogClickListener buttonClick = new DialogClickListener(this, 1);
				alertBuilder.setNegativeButton(R.string.hx86, buttonClick);
				alertBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0));
				dialog = alertBuilder.create();
				currentDialog = dialog;
				dialog.show();
			}
		} else {
			// Up to Marshmallow the permission counts as granted; later versions check it at
			// runtime, and the dialog has only OK (mode 2).
			if(sdkInt <= Build.VERSION_CODES.M ||
				PermissionHelper.check(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
				permissionGranted = true; 
			} else {
				 if(currentDialog != null) {
					currentDialog.dismiss();
					currentDialog = null;
				}
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(R.string.iadc);
				alertBuilder.setMessage(R.string.lkh2);
				alertBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 2));
				dialog = alertBuilder.create();
				currentDialog = dialog;
				dialog.show();
			}
		}
		return permissionGranted;
	}
	/**
	 * Handles a back press that no web view consumed, either with a double-press rule or with a
	 * confirmation dialog, depending on confirmOnExit.
	 */
	public final void confirmExit() {
        if(!AppConfig.confirmOnExit) {
            // 按 2 次退出
            if((System.currentTimeMillis() - backPressTime) > 2000L) {
                Toast.makeText(
                        getApplicationContext(),
                        this.getString
                                (R.string.oqx8),
                        Toast.LENGTH_SHORT).show();
                backPressTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish, System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        } else {
            // The cancel button uses DialogClickListener mode 5 and the confirm button mode 4.
            MessageDialog dialog = new MessageDialog(this);
            dialog.message = activity.getString(R.string.iadc);
            dialog.content = getString(R.string.lnmj);
            String str = activity.getString(R.string.e0qu);
            DialogClickListener cancelClick = new DialogClickListener(this, 5);
            dialog.cancelText = str;
            dialog.cancelListener = cancelClick;
            String confirmText = getString(R.string.yqj6);
            DialogClickListener confirmClick = new DialogClickListener(this, 4);
            dialog.confirmText = confirmText;
            dialog.confirmListener = confirmClick;
            dialog.show();
        }
    }
	//启动时请求权限
	public final void requestStartupPermissions() {
         //友盟统计初始化

        if(!AppConfig.umengKey.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }

        if(AppConfig.requestPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Expects exactly three comma-separated booleans for storage, phone state and
            // location, such as "true,false,true"; any other count requests nothing. Values other
            // than "true" parse as false.
            String[] setting = AppConfig.permissionSwitches.split(",");
            ArrayList<String> permissionsList = new ArrayList<String>();
            boolean needRequestPermission = false;
            if(setting.length == 3) {
                boolean read_storage = Boolean.parseBoolean(setting[0]);
                boolean readphone = Boolean.parseBoolean(setting[1]);
                boolean location = Boolean.parseBoolean(setting[2]);
                // Both storage permissions are listed whenever the group is enabled, and one
                // denial among them marks the request as needed.
                if(read_storage) {
                    String permissionreadstorage = StringDecoder.decode("");
                    int readCheck = PermissionHelper.check(this, permissionreadstorage);
                    String permissionwritestorage = StringDecoder.decode("");
                    if(readCheck != PackageManager.PERMISSION_GRANTED ||
                            PermissionHelper.check(this, permissionwritestorage) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = true;
                    }
                    permissionsList.add(permissionreadstorage);
                    permissionsList.add(permissionwritestorage);
                }
                if(readphone) {
                    String permissionreadphone = StringDecoder.decode("");
                    // Once needRequestPermission is true it stays true; the list still collects
                    // every enabled permission, so one request asks for all enabled groups,
                    // granted or not.
                    if(needRequestPermission || PermissionHelper.check(this, permissionreadphone) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = true;
                    }
                    permissionsList.add(permissionreadphone);
                }
                if(location) {
                    String permissioncoarselocation = StringDecoder.decode("");
                    if(needRequestPermission || PermissionHelper.check(this, permissioncoarselocation) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = true;
                    }
                    permissionsList.add(permissioncoarselocation);
                }
            }
            if(needRequestPermission) {
                // For "true,false,true" with storage granted and location denied, the list holds
                // three entries and all three are requested together.
                PermissionHelper.request(this, permissionsList.toArray(new String[0]));

            }
        }

    }
	//下载处理
	public final boolean handleDownload(Activity hostActivity, String url) {
        boolean enabled = AppConfig.downloadEnabled;
        if(!enabled) {
            AppUtils.showMessage(hostActivity, hostActivity.getString(R.string.gx8g));
            return false;
        }
        // URLs with a decoded prefix are not fetched; when a further decoded prefix also matches,
        // a payload containing the URL twice is posted to currentView as ActivityTask mode 8.
        if(url.startsWith(StringDecoder.decode(""))) {
            AppUtils.showMessage(this, hostActivity.getString(R.string.lxhd));
            if(url.startsWith(StringDecoder.decode(""))) {
                String combined = new StringBuilder(StringDecoder.decode(""))
                        .append(url)
                        .append(StringDecoder.decode(""))
                        .append(url)
                        .append(StringDecoder.decode(""))
                        .toString();
                String payload = new StringBuilder(StringDecoder.decode("")).append(combined).toString();
                currentView.post(new ActivityTask(this, 8, payload));
            }
            return true;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Reading the header fields sends the GET request; the disconnect in finally still
            // runs on every early return below.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> headerValues = headerFields.get(StringDecoder.decode(""));
            // A missing first header, or one whose value list contains a decoded text, stops the
            // download with false.
            if(headerValues == null || headerValues.toString().contains(StringDecoder.decode(""))) {
                return false;
            }
            List<String> otherHeaderValues = headerFields.get(StringDecoder.decode(""));
            if(otherHeaderValues != null) {
                // Values of a second header are stored under the URL itself as the key.
                AppUtils.storeSetting(url, otherHeaderValues.toString());
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        UrlOpenTask task = new UrlOpenTask(this, hostActivity, url, 4);
        //在主线程中执行
        if(MainApplication.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            MainApplication.mainHandler.post(task);
        }
        return true;
    }
	
	/**
	 * The search field always shows the given text; a fixed decoded address is loaded only when
	 * the text contains one of four decoded substrings.
	 */
	public final void showSearch(String searchString) {
        searchText.setText(searchString);

        if(searchString.contains(StringDecoder.decode("")) || searchString.contains(StringDecoder.decode("")) || searchString.contains(StringDecoder.decode("")) || searchString.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        }

    }

	// 自定义事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(EventMessage newMessage) {
        int messageId = newMessage.messageId;

        if(messageId == 33221) {
            String str = (String)newMessage.data;
            loadUrl(str);
        }

        if(newMessage.messageId == 332341) {

            new CountDownTimer(this, 1500L, 500L, 1).start();
        }
    }
	/**
	 * Calls before currentView exists are silently ignored, so callers cannot queue a URL early.
	 */
	public final void loadUrl(String url)
    {	
		if(currentView==null)
			return;

		if(currentView instanceof ExtWebContainer) {
			extWebView.loadUrl(url);
		}
		else {
			systemWebView.loadUrl(url);
		}
        // Focus moves to the web content so key input, including back, reaches it after
        // navigation.
        currentView.requestFocus();
    }
	public final void showWebsite() {
        websiteDiv.setVisibility(View.VISIBLE);
        // A URL from the launching intent takes priority over the home URL.
        loadUrl(launchUrl == null ? homeUrl : launchUrl.toString());
        welcomeDiv.setVisibility(View.GONE);
    }
	//处理文件选择结果
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if(currentView instanceof ExtWebContainer) {
			if(requestCode != 10000 || fileCallback == null) return;
			Uri[] results;
			if(resultCode == Activity.RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Multiple selections arrive as ClipData: three picked files with no data string
				// yield an array of three URIs.
				if(clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for(int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				} else {
					results = null;
				}
				// A non-null data string replaces any ClipData array with a single-element array.
				if(dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			} else {
				results = null;
			}
			((ChooserResult)fileCallback).onReceiveValue(results);
			// Cleared after delivery so the page's callback is answered once and a new chooser can
			// start.
			fileCallback = null;
		} else if(requestCode == 10000 && uploadCallback != null) {
			Uri[] results;
			if(resultCode == Activity.RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if(clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for(int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				} else {
					results = null;
				}
				if(dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			} else {
				results = null;
			}
			uploadCallback.onReceiveValue(results);
			uploadCallback = null;
		}
	}

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Log.e("==",new StringBuilder(StringDecoder.decode("")).append(requestCode)
			.append(StringDecoder.decode("")).append(resultCode).append(StringDecoder.decode("")).append(intent).toString());

        // Request 11 with RESULT_OK answers the waiting callback with pendingUri instead of data
        // from the returned intent.
        if (RESULT_OK == resultCode) {
            if(requestCode == 11) {
                if(currentView instanceof ExtWebContainer) {
                    if(fileCallback != null) {
                        ((ChooserResult)fileCallback).onReceiveValue(new Uri[]{pendingUri});
                        fileCallback = null;
                    }
                }
                else {
                    if(uploadCallback != null) {
                        uploadCallback.onReceiveValue(new Uri[]{pendingUri}); 
                        uploadCallback = null;
                    }
                }
            }
        } else if(resultCode == RESULT_CANCELED) {
            // 取消
            cancelFileChooser();
        }
        // Other result codes for 10000 reach handleFileChooserResult only while the callback for
        // the current view type still waits.
        if(requestCode == 10000) {
            if(currentView instanceof ExtWebContainer) {
                if(fileCallback == null) return;
            } else {
                if(uploadCallback == null) return;
            }
            handleFileChooserResult(requestCode, resultCode, intent);
        }
    }
@Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); 

        // Only request code 1 updates permissionGranted, and only the first result is considered.
        if(requestCode == 1) {
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED; 
        }
    }
	//显示菜单对话框
public final void showMenuDialog() {
		// Storage permissions are requested before the menu is shown; the menu itself does not
		// wait for the answer.
		SupportUtils.requestStoragePermissions(this);
		
	    String[] options = {getString(R.string.e5dg), getString(R.string.dz3s), getString(R.string.npnn)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // All three items go to DialogClickListener mode 3, which receives the chosen index;
        // cancelling the dialog goes to MenuClickListener instead.
        DialogClickListener itemClick = new DialogClickListener(this, 3);
        builder.setItems(options, itemClick);
        builder.setOnCancelListener(new MenuClickListener(this));
       AlertDialog dialog = builder.create();
       dialog.show();
    }
	/**
	 * Sends null to whichever callback matches the current view type so the page knows no file was
	 * chosen.
	 */
	public final void cancelFileChooser() {
		 if(currentView instanceof ExtWebContainer) {
            if(fileCallback != null) {
			
				((ChooserResult)fileCallback).onReceiveValue(null);
                fileCallback = null;
            }
        } else {
            if(uploadCallback != null) {
                 uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
	}
	@Override
    public final void onBackPressed() {
		// Back first walks the active web view's history; only with no history left does
		// confirmExit decide about leaving.
		if(currentView instanceof ExtWebContainer) {
            if(currentView != null && extWebView.canGoBack()) {
                BaseWebViewAdapter adapter = extWebView;
                if(adapter.destroyed) {
                    throw null;
                }
              	adapter.webView.goBack();
                return;
            }
        } else {
			if(currentView != null && systemWebView.canGoBack()) {
				systemWebView.goBack();
				return;
			}
		}
        // 如果不是以上情况，走默认逻辑
        confirmExit();
    }

	/**
	 * Per-thread scratch array reused by doImmersionStatus for the converted color values.
	 */
	private static final ThreadLocal<double[]> colorCache = new ThreadLocal<>();

	/**
	 * Colors the status bar and picks its icon style from the color's brightness.
	 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
	 */
	private void doImmersionStatus()
    {
			//状态栏沉浸式
        int statusColor = Color.parseColor(AppConfig.statusBarColor);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);

        double[] rgb = colorCache.get();
        if (rgb == null) {
            rgb = new double[3];
            colorCache.set(rgb);
        }
        int red = Color.red(statusColor);
        int green = Color.green(statusColor);
        int blue = Color.blue(statusColor);

        if (rgb.length != 3) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }


		// Convert the RGB values to the range 0.0 to 1.0
        double dr = red / 255.0;
        double dg = green / 255.0;
        double db = blue / 255.0;

		//Apply the gamma correction
        dr = (dr < 0.04045) ? dr / 12.92 : Math.pow((dr + 0.055) / 1.055, 2.4);
        dg = (dg < 0.04045) ? dg / 12.92 : Math.pow((dg + 0.055) / 1.055, 2.4);
        db = (db < 0.04045) ? db / 12.92 : Math.pow((db + 0.055) / 1.055, 2.4);

        rgb[0] = (dr * 0.4124 + dg * 0.3576 + db * 0.1805) * 100;
        // The middle row gives relative luminance Y scaled to 0 to 100; only rgb[1] decides the
        // icon style.
        rgb[1] = (dr * 0.2126 + dg * 0.7152 + db * 0.0722) * 100;
        rgb[2] = (dr * 0.0193 + dg * 0.1192 + db * 0.9505) * 100;
        // Despite the name, this is true for bright colors. White gives Y = 100, so 1.0 is at
        // least 0.5 and dark icons are used; gray #808080 gives about 21.6, so the icons stay
        // light.
        boolean dark = rgb[1] / 100.0 >= 0.5;


        View decorView = window.getDecorView();
        if (dark) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }
	  // 设置全屏
    public final void setFullscreen(boolean fullscreen) {
        // Only bars that configuration shows are toggled, so a bar configured as hidden stays
        // hidden when fullscreen ends.
        if (AppConfig.showSearchBar) {
            findViewById(R.id.topSearchBar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }

        if (AppConfig.showNavigationBar) {
            findViewById(R.id.bottomNavigateBar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
		findViewById(R.id.progressBar1).setVisibility(fullscreen ? View.GONE : View.VISIBLE);  			
        Window window = getWindow();
        if (fullscreen) {
            window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        } else {
            // A mask with a zero value clears FLAG_FULLSCREEN while leaving other window flags
            // untouched.
            window.setFlags(
				0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			
        }
       
    }
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key during fullscreen video is handled here; every other key goes straight
		// to the default handling.
		boolean leavesVideo = keyCode == KeyEvent.KEYCODE_BACK && MainApplication.videoFullscreen;

		if(leavesVideo) {
		 // Leaving video restores the configured orientation and the bars before any history
		 // navigation.
		 MainApplication.videoFullscreen = false;
		  // 统一设置屏幕方向
		 setRequestedOrientation(AppConfig.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 setFullscreen(false);  
		 // If backKeyNavigates is off or there is no history, the method falls through to
		 // super.onKeyDown and the default back handling follows.
		 if(AppConfig.backKeyNavigates) {
            if(currentView instanceof ExtWebContainer) {
                if(currentView != null && extWebView.canGoBack()) {
                    BaseWebViewAdapter adapter = extWebView;
                    if(adapter.destroyed) {
                        throw null;
                    }
               	 	adapter.webView.goBack();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavButtons();
                    }
                    return true;
                }
            } else {
				if(currentView != null && systemWebView.canGoBack()) {
					systemWebView.goBack();
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						updateNavButtons();
					}
					return true;
				}
			}
		} 
		}
		 
        return super.onKeyDown(keyCode, event);
    }
	@Override
	public final void onDestroy() {  
		// Undoes the EventBus registration from onCreate so no further events reach this activity.
		EventBus.getDefault().unregister(this);
		if(delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
		if(currentView!=null)
		{
            // Destroys the active web view for the current view type.
            if(currentView instanceof ExtWebContainer) {
                extWebView.destroy();
				
            } else {
                systemWebView.destroy();
            }
        }
        super.onDestroy();
    }
     @Override
    public final void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
        // Landscape swaps the force-not-fullscreen flag for fullscreen, and portrait does the
        // reverse, so the two flags are never set together by this method.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
	@Override
   public final void onNewIntent(Intent intent) {
        // Intents arriving before currentView exists are dropped rather than queued.
        if(intent == null || currentView == null) return;

        if(intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
    }

    @Override
    public final void onPause() {
        super.onPause(); 
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
