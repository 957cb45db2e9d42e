/*
 * Shows a daily Quran lesson of a few ayahs in a WebView, plays per-ayah audio, runs word quizzes
 * and records quiz scores in XML files. The lesson position (m_SurahNo, m_CurAyah, m_NoA) and
 * currentDate feed ReadDataFile, which gets the lesson HTML from the spreadsheet reader re, stores
 * it in m_Lesson and loads it against the index.html base; onPageFinished then reapplies the words
 * toggle and resumes playback. Playback is a chain: PlayAll sets nextAyah and m_endAyah, PlayNext
 * clicks one ayah anchor in the page, an mp3 link caught in shouldOverrideUrlLoading goes to Play,
 * and the player's completion calls PlayNext again until the lesson ends and nextPage loads the
 * next one. Test mode loads move.html, injects the quiz for m_TestAyah and receives results
 * through MyJavaScriptInterface, whose setScore has WriteScore append them to a per-date file and
 * a per-surah file. The position fields are static, so they outlive a recreated activity in the
 * same process.
 */
package com.brimetia.DailyQuran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Deprecation warnings are suppressed for the whole class, which covers calls such as
 * getDrawable(int) and the ProgressDialog field. As OnSeekCompleteListener, the activity starts
 * playback when a seek on a player completes.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnSeekCompleteListener{
	
	/**
	 * Compared with the text-selection preference in updateFromPrefs.
	 */
	public static final int Total_Default_Quran_Texts = 3;
	
	private static final int Word_Info_Index = 0;
	private static final int Arabic_Text_Index = 1;
	private static final int English_Text_Index = 2;
	
	/**
	 * Request code for the surah list; settings use 0, and onActivityResult tells the two apart by
	 * this value.
	 */
	private final int REQUEST_SURAH_LIST = 10;
	
	/**
	 * Parsed from the pref_text_selection preference, default 1.
	 */
	private int selectedTextIndex;
	
	
	/**
	 * Set by the page through setScrolAnim; while true, prevPage and nextPage do nothing, so a
	 * button press during a page's scroll animation is ignored.
	 */
	public boolean m_bScrolAnim = false;
	/**
	 * True from the moment prevPage, nextPage or onBackPressed starts a load until onPageFinished
	 * clears it, which blocks a second navigation while one is still loading.
	 */
	Boolean bLoadFlag = false;
	/**
	 * True in test mode (move.html), false in lesson mode; only setTestOrLesson writes it, and
	 * that method also swaps the button set.
	 */
	Boolean testOrLesson = false;
	
	
	/**
	 * After InitToday this is one day past the moment the activity was created, and it serves as
	 * the upper bound for the lesson and score dates.
	 */
	Date today;
	/**
	 * Date of the lesson shown; it names the per-date score file and is the date asked for when
	 * lesson data is missing.
	 */
	Date currentDate;
	/**
	 * Date whose score file the stats dialog shows; the dialog's Next and Prev buttons move it a
	 * day at a time.
	 */
	Date curScoreDate;
	Dialog dialog;
	ProgressDialog pgDiagWebView;
	/**
	 * Used by showWarning to request missing lesson data.
	 */
	ParseData m_Parse;
	
	final Context context = this;
	
	/**
	 * Static, so it survives recreation of the activity in the same process, and the startup clip
	 * in onCreate plays only once.
	 */
	static Boolean m_bInit = false;
	
	/**
	 * HTML of the current lesson as returned by re.read; it is reloaded when leaving test mode and
	 * is the source for copy and mail. An IOException in the read leaves the previous value in
	 * place.
	 */
	String m_Lesson = "";
	/**
	 * Ayahs per lesson, from the pref_noa preference; it sets the lesson length in ReadDataFile,
	 * the playback end in PlayAll and the test bounds.
	 */
	Integer m_NoA = 1;
	
	/**
	 * First page loaded into the WebView; onPageFinished hides the toolbars while it is shown.
	 */
	static String m_URL = "file:///android_asset/splash.html";
	
	ReadExcel re = new ReadExcel();
	AudioFile m_AudioFile;
	private MediaPlayer mp;
	private MyWebView webView;
	
	private Button dateButton;
	private Button nextButton;
	private Button prevButton;
	private Button testButton;
	private Button audioButton;
	private Button emailButton;
	private Button surahButton;
	private Button wordsButton;
	boolean m_bPlaying = false;
	/**
	 * 1-based surah number, wrapped between 1 and 114 by prevPage and nextPage.
	 */
	static Integer m_SurahNo = 1;
	/**
	 * First ayah of the current lesson.
	 */
	static Integer m_CurAyah = 1;
	/**
	 * Ayah under test; the test navigation buttons keep it between m_CurAyah and the lesson's last
	 * ayah.
	 */
	static Integer m_TestAyah = 1;
	/**
	 * Exclusive end of the playback chain, set by PlayAll.
	 */
	static Integer m_endAyah = 1;
	/**
	 * Word display toggle; static, and reapplied each time index.html finishes loading.
	 */
	static Boolean m_wordsActive = false;
	/**
	 * Next ayah anchor for PlayNext to click; 0 means no chain is running, and ReadData, nextPage
	 * and the audio stop reset it to 0.
	 */
	private int nextAyah = 0;
	private InputMethodManager imm;
	private SharedPreferences sharedPrefs;
	
	float x1,x2;
    float y1, y2;
    OnSwipeTouchListener onSwipeTouchListener;
    /**
     * The difference, 7254 - 6889 = 365 ms, is how long onSeekComplete lets playback run before
     * mStopAction stops it.
     */
    int mStartTime = 6889;
    int mEndTime = 7254;
    /**
     * Created at the end of onCreate; onSeekComplete posts mStopAction to it.
     */
    Handler mHandler;

    private TextView commandText;
    
    /**
     * Last date chosen in the picker; mon is 0-based as in Calendar.
     */
    private int yr, mon, dy;
    private LinearLayout hToolbar;
    private LinearLayout fToolbar;
	
    /**
     * Starts the seeked clip and schedules mStopAction, so playback stops mEndTime - mStartTime ms
     * later.
     */
    @Override
	public void onSeekComplete(MediaPlayer mp) {
		mp.start();
		mHandler.postDelayed(mStopAction, mEndTime-mStartTime);
	}
    
    /**
     * Stops the activity's player field mp, not a callback parameter.
     */
    final Runnable mStopAction = new Runnable() {
        public void run() {
        	mp.stop();
        }
   	};
   	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which in turn has to run
        // before initializeComponents looks up views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        
        Toast.makeText(context, "Loading please wait", Toast.LENGTH_LONG).show();	
	    
	    // The word data loaded here is what onPageFinished uses to build the move.html quiz.
	    WordInformationContainer.loadText(this.getBaseContext());
	    m_AudioFile = new AudioFile(this);
	    m_Parse = new ParseData(this);
	    initializeComponents();
	    // Points the spreadsheet reader at its asset; ReadDataFile later reads lessons from it.
	    re.setInputFile("Irfan-ul-Quran.xls", context); 
	    SurahInformationContainer.loadAllSuraInfos(this);
	    // Sets today, currentDate and curScoreDate, which ReadDataFile and the score dialogs need.
	    InitToday();
	    // Plays the opening clip on the first creation only.
	    if (!m_bInit)
	    {
	    	Play("http://audio-host.example/audio/001001.mp3");
	    	m_bInit = true;
	    }
	    
	    mHandler = new Handler();
    }
    
    /**
     * Builds the player, WebView and buttons; updateFromPrefs at its end relies on sharedPrefs and
     * webView, both set earlier here.
     */
    private void initializeComponents()
    {
    	mp = new MediaPlayer();
    	
    	// Each finished clip calls PlayNext, which either clicks the next ayah or ends the chain.
    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		            public void onCompletion(MediaPlayer mp) {
		            	System.out.println("Stop " + mp.toString());
		            	PlayNext();
		            }
		        });
    	
    	imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
    	sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
    	
    	commandText = (TextView) findViewById(R.id.editText_commandText);
    	webView = (MyWebView) findViewById(R.id.webView);
    	webView.getSettings().setJavaScriptEnabled(true);    
    	webView.setWebChromeClient(new WebChromeClient());
    	// Exposes MyJavaScriptInterface to page scripts as the global object "interface".
    	webView.addJavascriptInterface(new MyJavaScriptInterface(), "interface");
    	
    	WebSettings settings = webView.getSettings();
    	settings.setDefaultTextEncodingName("utf-8");
    	settings.setDomStorageEnabled(true);
    	
    	
    	String customHtml = "<html><body><h1>Loading ... </h1></body></html>";
    	// The asset base lets relative links in the placeholder and later pages resolve into the
    	// app's assets.
    	webView.loadDataWithBaseURL("file:///android_asset/", customHtml, "text/html", "UTF-8", null);
    	
    	// The swipe callbacks only log; the detector is fed from dispatchTouchEvent.
    	onSwipeTouchListener = new OnSwipeTouchListener(MainActivity.this){
	    	 public void onSwipeTop() {
	    		 
	         }
	
	         public void onSwipeRight() {
	        	 System.out.println("Swipe Right");
	         }
	         public boolean onTouch(View v, MotionEvent event) {
	        	return getGestureDetector().onTouchEvent(event);
	   	     }
	
	         public void onSwipeLeft() {
	     		 System.out.println("Swipe Left");
	         }
	
	         public void onSwipeBottom() {
	        	 
	         }
	
		};
    	 
		webView.setWebViewClient(new WebViewClient() 
     	{
     		  
  		// Page links act as commands: the URL is matched by substring in this order and the first
  		// hit wins, so a URL containing both lesson.html and mp3 opens the surah list. Returning
  		// true keeps the WebView from navigating; false lets it load the URL itself.
  		@Override
  		public boolean shouldOverrideUrlLoading(WebView view, String url)
  		{
   	        System.out.println("Loading :" + url);  
   	        
   	        if(url.contains("lesson.html"))
   	        {
   	        	showSurahList();
   	        	return true;
   	        }
   	        else if(url.contains("listen.html"))
   	        {
   	        	// Reloading the lesson with m_bPlaying set makes onPageFinished call PlayAll once
   	        	// index.html is loaded.
   	        	ReadData();
   	        	m_bPlaying=true;
   	        	return true;
   	        }
   	        else if(url.contains("statsshow.html"))
   	        {
   	        	showCalendar(); 
   	        	return true;
   	        }
   	        
   	        else if(url.contains("mp3"))
   	        {
   	        	System.out.println("Start " + url);
   	        	// Audio links are played by the native player instead of being loaded as pages.
   	        	Play(url);
   	        	return true;
   	        }
   	        
   	        else if(url.contains("play_all"))
   	        {
   	        	PlayAll();
   	        	return true;
   	        }
   	        else
   	        {
   	        	return false;
   	        }
   		}
  
  		// Clears bLoadFlag for any finished page, shows the toolbars everywhere except on the
  		// splash, then does the per-page setup.
  		@Override
  		public void onPageFinished(WebView view, String url)
  		{
  			super.onPageFinished(view, url);
  			bLoadFlag = false;
  			System.out.println("URL-Loaded: " + url);
  			if(url.contains("splash.html"))
   	        {
  				System.out.println("Loading splash.html");
  				hideToolbars(true);
   	        }
  			else
  			{
  				hideToolbars(false);
  			}
  			
   	        if(url.contains("index.html"))
   	        {
  				System.out.println("URL-Loaded: " + m_bPlaying);
  				if (m_wordsActive)
  					webView.loadUrl("javascript:showWords(true);");
  					
  				// With m_bPlaying still true after nextPage, this restarts the chain on the new
  				// lesson, which is how playback continues across lessons.
  				if (m_bPlaying)
  					PlayAll();
  				
  			}
  			else if(url.contains("move.html"))
  			{
  				// Entering move.html also switches the buttons to test mode, whichever path loaded
  				// it.
  				setTestOrLesson(true);
  				// Refreshes the date label and m_Lesson for the current position before the quiz
  				// is built.
  				ReadDataFile();
  				int ano  = m_TestAyah;
  				// For surah 1 the word-info ayah is one past m_TestAyah: m_TestAyah 3 gives
  				// Ayah(0, 3), while in surah 2 it gives Ayah(1, 2).
  				if (m_SurahNo==1) ano++;
  				System.out.println("m_TestAyah: " + m_TestAyah);
  				System.out.println("m_SurahNo: " + m_SurahNo);
  				System.out.println("m_CurAyah: " + m_CurAyah);
  				// The quiz script is built from the word info and the spreadsheet's text for
  				// m_TestAyah, then run in the page followed by its init() call.
  				String test = WordInformationContainer.getWordInfoTextQuiz(new Ayah(m_SurahNo-1, ano-1), re.getAyah(m_TestAyah));
  				System.out.println(test);
  				webView.loadUrl("javascript:" + test + "init();");
  			}
   	        else if(url.contains("mp3"))
   	        {
   	        	 	
   	        }
  			
  		} 
     	});
		
		webView.loadUrl(m_URL);
		
		nextButton = (Button)findViewById(R.id.button_next);
	    prevButton = (Button)findViewById(R.id.button_prev);
	    testButton = (Button)findViewById(R.id.button_test);
	    wordsButton = (Button)findViewById(R.id.button_words);
	    audioButton = (Button)findViewById(R.id.button_audio);
	    surahButton = (Button)findViewById(R.id.button_surah);
	    dateButton = (Button)findViewById(R.id.button_date);
	    emailButton = (Button)findViewById(R.id.button_email);
	    
	    hToolbar = (LinearLayout)findViewById(R.id.htoolbar);
	    fToolbar = (LinearLayout)findViewById(R.id.ftoolbar);
	    
	    // Toggles test mode: entering starts the test at the lesson's first ayah; leaving reloads
	    // the stored m_Lesson without reading the spreadsheet again.
	    testButton.setOnClickListener(new View.OnClickListener() 
	    {
	   		@Override
	   		public void onClick(View arg0)
	   		{
	   			if (!testOrLesson)
	   			{
	   				m_TestAyah = m_CurAyah;
	   				webView.loadUrl("file:///android_asset/move.html");
	   				setTestOrLesson(true);
	   			}
	   			else
	   			{
	   				webView.loadDataWithBaseURL("file:///android_asset/index.html", m_Lesson, "text/html", "UTF-8", null);
	   				setTestOrLesson(false);
	   			}
	   		}
	   	});
	    
	    // In test mode steps m_TestAyah back, but never below m_CurAyah; in lesson mode moves to
	    // the previous lesson.
	    prevButton.setOnClickListener(new View.OnClickListener() 
	    {
	   		@Override
	   		public void onClick(View arg0)
	   		{
	   			if (testOrLesson)
	   			{
	   				if (m_TestAyah > m_CurAyah) 
	   				{
	   					m_TestAyah--;
	   					webView.loadUrl("file:///android_asset/move.html");
	   				}
	   				else
	   					Toast.makeText(getBaseContext(), "Start of current lesson", Toast.LENGTH_SHORT).show();
	   			}
	   			else
	   				prevPage();
	   		}
	   	});
	    
	    // In test mode the step stops at the lesson's last ayah, m_CurAyah + m_NoA - 1: with
	    // m_CurAyah 5 and m_NoA 2 the test covers ayahs 5 and 6. In lesson mode it moves to the
	    // next lesson.
	    nextButton.setOnClickListener(new View.OnClickListener() 
	    {
	   		@Override
	   		public void onClick(View arg0)
	   		{
	   			if (testOrLesson)
	   			{
	   				// Also capped at the surah's last ayah, since the last lesson of a surah can
	   				// run past its end. Surah 1's ayahCount also counts its opening row.
	   				if (m_TestAyah < (m_CurAyah+m_NoA-1) &&
	   					m_TestAyah < SurahInformationContainer.getSuraInfo(m_SurahNo-1).ayahCount - (m_SurahNo==1 ? 1 : 0))
	   				{
	   					m_TestAyah++;
	   					System.out.println("audioButton->m_TestAyah: " + m_TestAyah);
	   					webView.loadUrl("file:///android_asset/move.html");
	   				}
	   				else
	   					Toast.makeText(getBaseContext(), "End of current lesson", Toast.LENGTH_SHORT).show();
	   			}
	   			else
	   				nextPage();
	   		}
	   	});

	    // Flips the static words flag and tells the page; index.html reapplies the flag on later
	    // loads.
	    wordsButton.setOnClickListener(new View.OnClickListener() 
	    {
	   		@Override
	   		public void onClick(View arg0)
	   		{
	   			if (m_wordsActive) 
	   			{
	   				webView.loadUrl("javascript:showWords(false);");
	   				m_wordsActive = false;
	   			}
	   			else 
	   			{
	   				m_wordsActive = true;
	   				webView.loadUrl("javascript:showWords(true);");
	   			}
	    		}
	    	});

	    // In lesson mode starts or stops the playback chain and swaps the icon: sound_off while
	    // playing, sound_on when stopped.
	    audioButton.setOnClickListener(new View.OnClickListener() 
	    {
	   		@Override
	   		public void onClick(View arg0)
	   		{
	   			if (testOrLesson)
	   			{
	   				if (m_TestAyah < (m_CurAyah+m_NoA-1))
	   				{
	   					m_TestAyah++;
	   					System.out.println("audioButton->m_TestAyah: " + m_TestAyah);
	   					webView.loadUrl("file:///android_asset/move.html");
	   				}
	   				else
	   					Toast.makeText(getBaseContext(), "End of current lesson", Toast.LENGTH_SHORT).show();
	   			}
	   			else
	   			{
	   				if (m_bPlaying) 
	   				{
	   					m_bPlaying = false;
	   					// Stopping does not halt the clip in progress; when it completes, PlayNext
	   					// finds the chain ended and clicks no further anchor.
	   					nextAyah = 0;
	   					Drawable d = getResources().getDrawable(R.drawable.sound_on_icon);
	   					audioButton.setBackground(d);
	   					Toast.makeText(getBaseContext(), "Stopping audio", Toast.LENGTH_SHORT).show();
	   				}
	   				else 
	   				{
	   					m_bPlaying = true;
	   					PlayAll();
	   					Drawable d = getResources().getDrawable(R.drawable.sound_off_icon);
	   					audioButton.setBackground(d);
	   				}
	   			}
	    		}
	    	});
	    
	    surahButton.setOnClickListener(new View.OnClickListener() 
	    {
	   		@Override
	   		public void onClick(View v) 
	   		{
	   			showSurahList();
	   		}
	   	});
	    
	    dateButton.setOnClickListener(new View.OnClickListener() 
	    {
		   	@Override
		   	public void onClick(View v) 
		   	{
		   			showCalendar();
		   	}
		});
	    
	    emailButton.setOnClickListener(new View.OnClickListener() 
	    {
		   	@Override
		   	public void onClick(View v) 
		   	{
		   		sendMail();
		   	}
		});
	    
	    // updateFromPrefs needs webView already set; the toolbars stay hidden until a non-splash
	    // page finishes.
	    updateFromPrefs();
	    hideToolbars(true);
    }

    /**
     * Only writer of testOrLesson; test mode relabels the toggle and hides the audio and words
     * buttons, lesson mode restores them.
     */
    private void setTestOrLesson(boolean test)
    {
    	testOrLesson = test;
    	if (test)
    	{
    		testButton.setText("Lesson");
    		audioButton.setVisibility(View.INVISIBLE);
    		wordsButton.setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		testButton.setText("Take a Test");
    		audioButton.setVisibility(View.VISIBLE);
    		wordsButton.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * INVISIBLE keeps the toolbars' layout space rather than removing them.
     */
    public void hideToolbars(Boolean hide)
    {
    	if (hide)
    	{
    		hToolbar.setVisibility(View.INVISIBLE);
    		fToolbar.setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		hToolbar.setVisibility(View.VISIBLE);
    		fToolbar.setVisibility(View.VISIBLE);
    	}
    }
        
    /**
     * Starts the chain at nextAyah, or at m_CurAyah when none is running, plus one in surah 1. The
     * end is nextAyah + m_NoA, capped at ayahCount + 1 so the last ayah is still played. Example:
     * surah 2, m_CurAyah 5, m_NoA 2 play ayahs 5 and 6 with m_endAyah 7; with ayahCount 10,
     * nextAyah 9 and m_NoA 3, the end 12 is cut to 11 and ayahs 9 and 10 play.
     */
    public void PlayAll()
    {
 	    System.out.println("Play All");
 	    if (nextAyah == 0) nextAyah = m_CurAyah;
 	    if (m_SurahNo == 1) nextAyah++;
 	    m_endAyah = nextAyah + m_NoA;
 	    if (m_endAyah > SurahInformationContainer.getSuraInfo(m_SurahNo-1).ayahCount)
 	    	m_endAyah = SurahInformationContainer.getSuraInfo(m_SurahNo-1).ayahCount+1;
 	    System.out.println("End Ayah: " + m_endAyah);
 	    PlayNext();
    }
    
    /**
     * Steps one lesson back, only when no load, scroll animation or test is active. The date moves
     * back a day and m_CurAyah drops by m_NoA; below 1 it goes to ayah 1 of the previous surah,
     * wrapping 1 to 114. Example: surah 3 ayah 1 with m_NoA 2 gives -1, so surah 2 ayah 1.
     */
    public void prevPage()
    {
    	if (!bLoadFlag && !m_bScrolAnim && !testOrLesson) {
    		bLoadFlag = true;
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTime(currentDate);
	    	calendar.add(Calendar.DATE, -1);
    		currentDate = calendar.getTime();
    		m_CurAyah = m_CurAyah - m_NoA;
	    	if (m_CurAyah < 1) 
	    	{
	    		m_SurahNo--;
	    		if (m_SurahNo < 1) m_SurahNo = 114;
	    		m_CurAyah = 1;
	    	}
	    	m_TestAyah = m_CurAyah;
	    	System.out.println(m_SurahNo + ", " + SurahInformationContainer.getSuraInfo(m_SurahNo-1).ayahCount + ", " + m_CurAyah);
	    	ReadData();
    	}
    }
    
    /**
     * Steps one lesson forward unless a load or scroll animation is in progress; the position only
     * changes in lesson mode.
     */
    public void nextPage()
    {
    	System.out.println("Next page 1 bLoadFlag " + bLoadFlag);
    	if (!bLoadFlag && !m_bScrolAnim)
    	{
    		System.out.println("Next page 2");
    		bLoadFlag = true;
       		if (!testOrLesson)
       		{
       			System.out.println("Next page 3");
       			Calendar calendar = Calendar.getInstance();
       			calendar.setTime(currentDate);
       			calendar.add(Calendar.DATE, 1);
       			// The date advances only while it stays before today, so it never passes the
       			// moment the activity was created; the ayah still advances.
       			if (calendar.getTime().before(today))
    			{
    				currentDate = calendar.getTime();
    			}
    	    	m_CurAyah = m_CurAyah + m_NoA;
    	    	nextAyah = 0;
    	    	// Past the surah's last ayah it moves to ayah 1 of the next surah, 114 wrapping to
    	    	// 1. Example: ayahCount 7, m_CurAyah 7 and m_NoA 2 give 9, so the next surah
    	    	// begins.
    	    	if (m_CurAyah > SurahInformationContainer.getSuraInfo(m_SurahNo-1).ayahCount)
    	    	{
    	    		m_SurahNo++;
    	    		if (m_SurahNo == 115) m_SurahNo = 1;
    	    		m_CurAyah = 1;
    	    	}
    	    	m_TestAyah = m_CurAyah;
    	    	System.out.println("Next page end " + m_SurahNo + ", " + SurahInformationContainer.getSuraInfo(m_SurahNo-1).ayahCount + ", " + m_CurAyah);
    	    	ReadData();
       		}
    	}
    }
    
    /**
     * The chosen surah comes back in onActivityResult as the sura_num extra.
     */
    public void showSurahList()
    {
    	Intent intent = new Intent(this, SuraListActivity.class);
    	startActivityForResult(intent, REQUEST_SURAH_LIST);

    }
    
    @Override
    public void onBackPressed()
    {
    	// From any page but the splash, Back returns to the splash, once per load because
    	// bLoadFlag blocks repeats; on the splash it asks whether to exit.
    	if (webView.getUrl().contains("splash.html")) 
    	{
    		tryExitApp();
    	}
    	else 
    	{
    		System.out.println("Exit URL: " + webView.getUrl() + " bLoadFlag: " + bLoadFlag);
    		if (!bLoadFlag)
    		{
    			webView.loadUrl("file:///android_asset/splash.html");
    			bLoadFlag = true;
    		}
    	}
    }
    
    /**
     * Yes stops the player, then finishes the activity; No only closes the dialog.
     */
    private void tryExitApp()
 	   {
 	      new AlertDialog.Builder(this)
 	         .setIcon(android.R.drawable.ic_dialog_alert)
 	         .setTitle(R.string.title_editor_exit)
 	         .setMessage(R.string.text_exit_confirmation)
 	         .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
 	         {
 	            @Override
 	            public void onClick(DialogInterface dialog, int which) 
 	            {
 	            	mp.stop();
 	            	finish();
 	            }
 	         })
 	         .setNegativeButton("No", null)
 	         .show();
 	   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the settings screen: the new preferences are applied and the lesson
        // reloaded so m_NoA and the font size take effect.
        if (requestCode == 0) 
        {
            updateFromPrefs();
            ReadData();
        } 
        else if (requestCode == 1) 
        {
            if (resultCode == RESULT_OK && data != null) 
            {   
            } 
            else 
            {
                
            }
        } else   if (requestCode == REQUEST_SURAH_LIST) 
        {
            if (resultCode == RESULT_OK && data != null) 
            {
                int suraNum = data.getIntExtra("sura_num", 0);
                // The lesson restarts at ayah 1 of the chosen surah in lesson mode; currentDate is
                // left as it is.
                m_SurahNo = suraNum;
                m_CurAyah = 1;
                System.out.println("Surah Selected: " + m_SurahNo);
                setTestOrLesson(false);
                ReadData();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        boolean result;

        int id = item.getItemId();

        if (id == R.id.action_settings) 
        {
            // Started with request code 0, which onActivityResult handles by reapplying
            // preferences.
            startActivityForResult(SettingsActivity.start(this), 0);
            result = true;
        } else if (id ==  R.id.action_copyAll) 
        {
        	copyAllToClipBoard();
            result = true;
        }
        else if (id ==  R.id.action_showInfo) 
        {
        	Intent intent = new Intent(this, InfoActivity.class);
    		startActivity(intent);
            result = true;
        }
        else if (id ==  R.id.action_tryExit) 
        {	tryExitApp();
            result = true;
        }else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void updateFromPrefs()
    {          
        // Preferences are stored as strings and parsed here; a value that is not a number throws
        // NumberFormatException. Defaults: 2 ayahs per lesson, font size 15, text selection 1.
        m_NoA = Integer.parseInt(sharedPrefs.getString("pref_noa", "2"));
		
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(Integer.parseInt(sharedPrefs.getString("pref_font_size", "15")));

        
        selectedTextIndex = Integer.parseInt(sharedPrefs.getString("pref_text_selection", "1"));
    	
        if (selectedTextIndex == Total_Default_Quran_Texts)
        {
			
        }
        
    }
    
    private void copyAllToClipBoard()
    {
    	// Copies m_Lesson as stored, without converting its HTML.
    	ClipData clip = ClipData.newPlainText("text", m_Lesson);
    	ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
	   	Toast.makeText(getApplicationContext(), "Full Text Copied", Toast.LENGTH_SHORT).show();
    }
    /**
     * today first holds the creation moment, which currentDate and curScoreDate take, and is then
     * replaced by a date one day later, making it the upper bound for the lesson and score date
     * checks.
     */
    public void InitToday()
    {
    	today = new Date();
    	System.out.println(today.toString());
    	currentDate = today;
    	curScoreDate = today;
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(currentDate);
    	calendar.add(Calendar.DATE, 1);
    	today = calendar.getTime();
    }
    
    /**
     * Offers to fetch the lesson for currentDate; the date is formatted as day-month-year with
     * two-digit day and month in the US locale, and the same string is used in the title and the
     * request.
     */
    public void showWarning()
    {
    	final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
      	new AlertDialog.Builder(this)
      	.setTitle("No data for " + sdf.format(currentDate))
    	
        .setMessage("Do you want to download?")

            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) {
                	m_Parse.getDData("DataTable", sdf.format(currentDate));
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
             .show();
      }

	/**
	 * Shows a page in a dialog WebView and, after each load, passes it the score XML for
	 * curScoreDate through its LoadStat function. Its buttons have no listeners, so each one just
	 * closes the dialog.
	 */
	public void showURL2(String title, String url)
    {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		final WebView wv = new WebView(this);
    	wv.setWebChromeClient(new WebChromeClient());
    	wv.getSettings().setJavaScriptEnabled(true);    
    	
    	wv.addJavascriptInterface(new MyJavaScriptInterface(), "interface");
    	wv.setWebViewClient(new WebViewClient()
    	{
  			@Override
  			public void onPageFinished(WebView view, String url)
  			{
  				
  				Log.e("URL-Page", url);
  				String xml = ReadFile(getFileName(curScoreDate));
  	 			// Newlines are escaped so the XML fits inside one single-quoted JavaScript string.
  	 			String cmd3 = "javascript:LoadStat('" + xml.replace("\n", "\\n")  +"')";
  	 			view.loadUrl(cmd3);
  			}
    	}); 
		wv.loadUrl(url);
		alert.setView(wv);
		alert.setPositiveButton("Next",null);
		alert.setNegativeButton("Prev",null);
		alert.setNeutralButton("Go",null);
		alert.show();
    }
	
	/**
	 * Stats dialog: the title is the date file name without its extension, and each finished load
	 * passes that date's score XML to LoadStat.
	 */
	public void showURL(String date, String url)
    {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Date: " + (date.substring(0, date.lastIndexOf(".")))); 
		Log.e("URL-Page", url);
		final AlertDialog mAlertDialog;
		final WebView wv = new WebView(this);
    	wv.setWebChromeClient(new WebChromeClient());
    	wv.getSettings().setJavaScriptEnabled(true);   
    	   		
    	wv.addJavascriptInterface(new MyJavaScriptInterface(), "interface");
    	wv.setWebViewClient(new WebViewClient()
    	{
  			@Override
  			public void onPageFinished(WebView view, String url)
  			{
  				
  				Log.e("URL-Page Finished: ", url);
  				String xml = ReadFile(getFileName(curScoreDate));
  	 			
  				if (xml != "")
  	 			{
  	 				String cmd3 = "javascript:LoadStat('" + xml.replace("\n", "\\n")  +"')";
  		 			view.loadUrl(cmd3);
  	 			}
  	 			else
  	 			{
  	 				Toast.makeText(getBaseContext(), "No score available", Toast.LENGTH_SHORT).show();
  	 			}
  			}
    	}); 
		
		wv.loadUrl(url);
		alert.setView(wv);
		alert.setPositiveButton("Next",null);
		alert.setNegativeButton("Prev",null);
		alert.setNeutralButton("Close",null);
		// The dialog is created first so onShow can fetch its buttons; setting their listeners
		// there replaces the default close-on-click, letting Next and Prev change the day and
		// reload the page in place.
		mAlertDialog = alert.create();
		mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

		   @Override
		   public void onShow(DialogInterface dialog) {

		       Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		       b.setOnClickListener(new View.OnClickListener() {

		           @Override
		           public void onClick(View view) {
		        	   Calendar calendar = Calendar.getInstance();
		       	    	calendar.setTime(curScoreDate);
		       	    	calendar.add(Calendar.DATE, 1);
		       	    	// A step is refused only when it lands strictly after today, so
		       	    	// curScoreDate can reach today itself.
		       	    	if (calendar.getTime().after(today))
		       	    	{
		       	    		Toast.makeText(getBaseContext(), "Can't go beyond Today", Toast.LENGTH_SHORT).show();
		       	    	}
		       	    	else
		       	    	{
			       	    	
			       	    	curScoreDate = calendar.getTime();
			    	  	    System.out.println(getFileName(curScoreDate));
			    	  	    // The title becomes the new file name without ".xml".
			    	  	    mAlertDialog.setTitle("Date: " + (getFileName(curScoreDate).substring(0, getFileName(curScoreDate).lastIndexOf('.'))));
			    	  	    wv.reload();
		       	    	}
		           }
		       });
		       
		       b = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		       b.setOnClickListener(new View.OnClickListener() {

		           @Override
		           public void onClick(View view) {
		        	   Calendar calendar = Calendar.getInstance();
		       	    	calendar.setTime(curScoreDate);
		       	    	calendar.add(Calendar.DATE, -1);
		       	    	// Prev has no lower bound.
		       	    	curScoreDate = calendar.getTime();	       
		       	    	System.out.println(getFileName(curScoreDate));
		       	    	mAlertDialog.setTitle("Date: " + (getFileName(curScoreDate).substring(0, getFileName(curScoreDate).lastIndexOf("."))));
		       	    	wv.reload();
		           }
		       });
		       
		       b = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		       b.setOnClickListener(new View.OnClickListener() 
		       {
		           @Override
		           public void onClick(View view) 
		           {
		        	   // Close is the only button that dismisses the dialog.
		        	   mAlertDialog.dismiss();
		           }
		       });
		   }
		});

		mAlertDialog.show();
    }
	
	private void showStats() 
	{
		showURL(getFileName(curScoreDate), "file:///android_asset/stats.html");
	}
	
	/**
	 * The picker opens on the current date, not on curScoreDate.
	 */
	public void showCalendar()
    {
    	Calendar c = Calendar.getInstance();
    	yr = c.get(Calendar.YEAR);
    	mon = c.get(Calendar.MONTH);
    	dy = c.get(Calendar.DAY_OF_MONTH);
    	DatePickerDialog dpd = new DatePickerDialog(context, dateListener, yr, mon, dy );
    	// DatePickerDialog is itself a click listener that reports the picked date to
    	// dateListener, so passing it keeps that path while relabeling the button.
    	dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Check Progress", dpd);
    	dpd.show();
    }

    private DatePickerDialog.OnDateSetListener dateListener =
        new DatePickerDialog.OnDateSetListener() 
    {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{

			Calendar selectedDate = Calendar.getInstance();
			yr = year;
			mon = monthOfYear;
			dy = dayOfMonth;
			// set() changes only year, month and day, so the current time of day is kept when
			// comparing with today.
			selectedDate.set(yr,mon,dy);
			if (selectedDate.getTime().after(today))
			{
				Toast.makeText(getBaseContext(), "Can't go beyond Today", Toast.LENGTH_SHORT).show();
			}
			else
			{
				curScoreDate = selectedDate.getTime();	
				showStats();
			}
			
        }
    };
    
    /**
     * Builds the score file name as day-month-year with no zero padding, converting Calendar's
     * 0-based month: day 5 of month index 2 gives "5-3-", then the year and ".xml".
     */
    public String getFileName(Date date)
    {
    	Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        month++;
        return day+"-"+month+"-"+year+".xml";
    }
    
    
    public void ReadData()
    {
    	ReadDataFile();
    	// A running chain goes on at the loaded lesson's first ayah.
    	nextAyah = 0;
    	webView.loadDataWithBaseURL("file:///android_asset/index.html", m_Lesson, "text/html", "UTF-8", null);
    }
    
    /**
     * Sets the date label from currentDate, reads m_NoA ayahs from m_CurAyah of m_SurahNo, and
     * returns true only when text came back; on empty text or an IOException it prompts to
     * download instead.
     */
    public boolean ReadDataFile()
    {
    	boolean bRetValue = false;
    	Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        month++;
        String[] Month = {"January ","February ", "March ","April ", "May ",
                          "June ", "July ","August ","September ", "October ",
                          "November ","December "};
        // month was incremented above, so month - 1 indexes the 0-based name array.
        commandText.setText(Month[month-1]+ day+", " + year);
        String text = "";
		try 
		{	
			text = re.read(m_SurahNo, m_CurAyah, m_NoA);
			m_Lesson = text;
		} catch (IOException e) 
		{
			System.out.println("IO Error " + e.toString());
		}
		
		if (text.equals("")) showWarning();
		else   bRetValue = true;
    	
		return bRetValue;
    }

	/**
	 * Each call does one step of the chain: with no chain or playback off it resets the icon and
	 * flag; at m_endAyah it loads the next lesson, whose index.html load restarts PlayAll while
	 * m_bPlaying holds; otherwise it clicks the next anchor. Example: nextAyah 5 and m_endAyah 7
	 * click #a5, then #a6, then move on.
	 */
	private void PlayNext()
	{
		if (nextAyah == 0 || !m_bPlaying)
    	{
			Drawable d = getResources().getDrawable(R.drawable.sound_on_icon);
	   		audioButton.setBackground(d);
	   		m_bPlaying = false;
    	}
		else
		{
			if (nextAyah >= m_endAyah)
    		{
				nextAyah = 0;
				nextPage();
    		}
			else
			{
	    		System.out.println("Playing Ayah: " + nextAyah);
	    		System.out.println("javascript:$('#a"+ nextAyah + "').click();");
	    		// The page's jQuery clicks the anchor whose id is "a" followed by the ayah number;
	    		// if that follows an mp3 link, shouldOverrideUrlLoading passes it to Play.
	    		webView.loadUrl("javascript:$('#a"+ nextAyah + "').click();");
	    		nextAyah++;
			}
		}
	}
	
    /**
     * Stops and resets the player so a new data source can be set, maps the name through
     * m_AudioFile, and plays either a bundled asset or the returned path or URL. An IOException
     * shows a toast and leaves the icon unchanged.
     */
    private void Play(String filename)
    {
        if(mp.isPlaying())
        {
        	mp.stop();
        }
        System.out.println("Filename 1 : " + filename);
        try 
        {
        	mp.stop();
    		mp.reset();
    		
		    filename = m_AudioFile.getFileName(filename);
		    System.out.println("Filename 2 : " + filename);
		    if (filename.contains("asset"))
		    {
		    	// Names containing "asset" are read from the assets' audio folder by their last
		    	// path segment, so "a/b/x.mp3" becomes "audio/x.mp3".
		    	filename = "audio/" + filename.substring(filename.lastIndexOf('/')+1);
		    	System.out.println("Filename 3: " + filename);
		    	AssetFileDescriptor descriptor = getAssets().openFd(filename);
		        // Assets are packed in the APK, so the player gets the file descriptor together
		        // with the asset's offset and length rather than a path.
		        mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		        descriptor.close();
		    }
		    else
		    {
		        mp.setDataSource(filename);
		    }
    		
            // prepare() is synchronous and must succeed before start().
            mp.prepare();
            mp.start();
            Drawable d = getResources().getDrawable(R.drawable.sound_off_icon);
            audioButton.setBackground(d);

        }
        catch (IOException e) 
        {
        	System.out.println("Stop " + mp.toString());
            Toast.makeText(context, "Error playing audio", Toast.LENGTH_LONG).show();	
        }
    }
    
    /**
     * Reads the file, or the default empty Scores document, parses it, appends one Quiz entry,
     * serializes it and writes it back; a parse or transform failure is only logged.
     */
    private void WriteScore(String newscore, String filename)
    {
    	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try 
		{
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			String xml =  ReadFile(filename);
			System.out.println("Input XML: " + xml);
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			Document doc = documentBuilder.parse(is);
			AppendScore(doc, newscore);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer;

		
			transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			// The default transformer writes the document without indentation; WriteFile then
			// splits adjacent tags onto separate lines.
			transformer.transform(source, result);

			String output = writer.getBuffer().toString();
			WriteFile(output, filename);
			System.out.println("XML Done" +  output + filename);
		} 
		catch (ParserConfigurationException | SAXException | IOException | TransformerException e) 
		{
			System.out.println("XML Problem: " + e.toString());
		}
    } 
    
    /**
     * Adds under the document's first child a Quiz element whose Surah holds "title (number)",
     * Ayat holds m_TestAyah and Score holds the given text. Example: surah 2 titled T, test ayah 4
     * and score "3" give Surah "T (2)", Ayat "4" and Score "3".
     */
    public Document AppendScore(Document doc, String newscore)
	 {
		  Node root = doc.getFirstChild();
		  if(root ==  null)
		  {
			root = doc.createElement("Scores");
		  }
		  
		  Element newquiz = doc.createElement("Quiz");
		 
		  Element surah = doc.createElement("Surah");
		  surah.appendChild(doc.createTextNode(SurahInformationContainer.getSuraInfo(m_SurahNo-1).title + " (" + m_SurahNo.toString() + ")"));
		  newquiz.appendChild(surah);
		  
		  Element ayah = doc.createElement("Ayat");
		  ayah.appendChild(doc.createTextNode(m_TestAyah.toString()));
		  newquiz.appendChild(ayah);
		  
		  Element score = doc.createElement("Score");
		  score.appendChild(doc.createTextNode(newscore));
		  newquiz.appendChild(score);
		  
		  root.appendChild(newquiz);
		  
		  return doc;
	  }
    
    public void WriteFile(String text, String filename)
    {
    	// Puts a line break between every pair of adjacent tags before writing.
    	text = text.replace("><", ">\n<");
    	try
    	{
		     getCacheDir().toString();
		     // MODE_PRIVATE replaces any existing file of that name in app storage.
		     FileOutputStream outputStream = this.openFileOutput(filename, Context.MODE_PRIVATE);
		     outputStream.write(text.getBytes());
		     outputStream.close();
    	} catch (Exception e){System.out.println("Write Problem: " + e.toString());}
    	System.out.println(ReadFile(filename)); 
    }
    
    public String SearchXML(Document xmlDocument)
    {
        // Create XPathFactory object
        XPathFactory xpathFactory = XPathFactory.newInstance();

        // Create XPath object
        XPath xpath = xpathFactory.newXPath();
        String expression = "/Employees/Employee[@emplid='3333']/email";
      
        try 
        {
			// create XPathExpression object
			XPathExpression expr = xpath.compile(expression);

			// evaluate expression result on XML document
			Object o = expr.evaluate(xmlDocument);
			Node node = (Node) xpath.compile(expression).evaluate(xmlDocument, XPathConstants.NODE);
			NodeList nodes = (NodeList) xpath.compile(expression).	evaluate(xmlDocument, XPathConstants.NODESET);
        }
		catch (XPathExpressionException e) 
		{
			System.out.println("XPath Error: " + e.toString());
		}
       
        return "";
        
    }
    
    /**
     * Reads an app-private file; if it can't be opened, xml_text keeps its initial value and the
     * default empty Scores document is returned instead. Tags are then split onto separate lines.
     */
    public String ReadFile(String filename)
    {
    	String xml_text = "";
    	try 
    	{
		    getCacheDir().toString();
		    FileInputStream in = this.openFileInput(filename);
		    
		    InputStreamReader inputStreamReader = new InputStreamReader(in);
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    StringBuilder sb = new StringBuilder();
		    String line;
		    while ((line = bufferedReader.readLine()) != null) 
		    {
		        // Each line is preceded by the line separator, so the text starts with one.
		        sb.append( System.getProperty("line.separator") + line);
		    }
		    bufferedReader.close();
		    xml_text = sb.toString();
    	} catch (Exception e) 
    	{
		    e.printStackTrace();
		}
    	if (xml_text == "") xml_text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Scores>\n</Scores>";
    	
    	xml_text = xml_text.replace("><", ">\n<");
    	// Removes the line break left before the XML declaration by the leading separator, since a
    	// parser rejects anything before the declaration.
    	xml_text = xml_text.replace("\n<?", "<?");
    	return xml_text;
    }

    /**
     * Takes the Data field of the first result and saves it through XMLFile under a name built
     * from currentDate; an empty list is only logged.
     */
    public void processData(List<ParseObject> vList)
    {
    	if(vList.size() == 0)
    	{
    		System.err.print("No result");
    	}
    	else
    	{
           	String dataText = vList.get(0).getString("Data");
           	// Create the XMLFile and save the data
           	XMLFile xml = new XMLFile(getFileName(currentDate), MainActivity.this);
           	xml.Save(getFileName(currentDate).substring(0, 7), dataText);
    	}
    }
    /**
     * Shows a toast when the download fails.
     */
    public void processError()
    {
    	Toast.makeText(getBaseContext(), "Download failed", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Shares the lesson as text: Html.fromHtml converts the markup, the result is concatenated as
     * plain text, and a footer is appended.
     */
    void sendMail()
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(m_Lesson) + "\n\nSent from Daily Quran.");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Daily Quran");
		startActivity(sendIntent);
    }
    
    /**
     * Every touch reaches the swipe detector before normal dispatch, and the detector's result is
     * not used, so swipes never consume taps or scrolling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
    	onSwipeTouchListener.getGestureDetector().onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    
    // Exposed to the pages as "interface"
    final class MyJavaScriptInterface
    {
		/**
		 * Shows a toast with the text passed by the page.
		 */
		@JavascriptInterface
        public void showMsg(String value)
        {
            Toast.makeText(getBaseContext(), value, Toast.LENGTH_SHORT).show();	
        }
		/**
		 * Appends the score to two files: the one for currentDate and one per surah, such as
		 * "2.xml" for surah 2.
		 */
		@JavascriptInterface
        public void setScore(String value)
        {
            System.out.println("Here is the score from html::" + value);
            WriteScore(value, getFileName(currentDate));
         	WriteScore(value, String.format("%d.xml", m_SurahNo));
        }
		@JavascriptInterface
        public void setTestAyah(String value)
        {
            System.out.println("Here is the ayah no. from html::" + value);
            // Non-numeric text throws NumberFormatException. Outside surah 1 the page's value is
            // raised by one: "3" becomes 4 in surah 2 and stays 3 in surah 1.
            m_TestAyah = Integer.parseInt(value);
            if (m_SurahNo!=1) m_TestAyah++;
        }
		@JavascriptInterface
        public void setScrolAnim(String value)
        {
            System.out.println("Here is the value from html::" + value);
            // Any value containing "true" turns the flag on; anything else turns it off.
            if (value.contains("true"))
            	m_bScrolAnim = true;
            else
            	m_bScrolAnim = false;
        }
        
    }
}
