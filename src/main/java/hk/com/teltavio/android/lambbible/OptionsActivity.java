/*
 * A settings screen where the user picks a reading mode, a text language and a voice language for
 * the book. Each tap writes the choice into the shared BookOptions singleton and redraws only that
 * group of buttons, drawing each button as an on or off image. The activity finds those images by
 * drawable name at run time and picks simplified, traditional or English variants from
 * LocalizationHelper's preferred language. onCreate prepares the window, layout, views and
 * options, in that order. onStart then redraws all three button groups and localizes the
 * background, chapter title and label, so the screen shows the current state each time it becomes
 * visible.
 */
package hk.com.teltavio.android.lambbible;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.BookOptions.BookOptionReadingMode;
import hk.com.teltavio.android.lambbible.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.BookOptions.BookOptionVoiceMode;
import hk.com.teltavio.android.lambbible.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.common.android.LocalizationHelper;

public class OptionsActivity extends Activity implements OnClickListener {

    protected static String TAG = OptionsActivity.class.getName();

    /**
     * The back button and the three image views below are optional in the layout: initUIElements
     * and localize null-check them, while the seven option buttons are used without checks.
     */
    protected ImageButton backButton;
    protected ImageView chapterTitleView;
    protected ImageView optionsBackgroundView;
    protected ImageView optionsLabel;
    
    protected ImageButton readForMeButton;
    protected ImageButton readByMyselfButton;
    protected ImageButton chineseTextButton;
    protected ImageButton englishTextButton;
    protected ImageButton mandarinButton;
    protected ImageButton cantoneseButton;
    protected ImageButton englishButton;
    protected  Resources resources;

    protected BookOptions bookOptions;

    /**
     * Drawable names for the two reading-mode buttons; the plain, simplified and traditional
     * variants hold identical names, so these buttons look the same whatever the preferred
     * language.
     */
    protected final String READ_FOR_ME_ON = "not_mute_on";
    protected final String READ_FOR_ME_OFF = "not_mute_off";
    protected final String READ_FOR_ME_SIMP_CHINESE_ON = "not_mute_on";
    protected final String READ_FOR_ME_SIMP_CHINESE_OFF = "not_mute_off";
    protected final String READ_FOR_ME_TRAD_CHINESE_ON = "not_mute_on";
    protected final String READ_FOR_ME_TRAD_CHINESE_OFF = "not_mute_off";

    protected final String READ_BY_MYSELF_ON = "mute_on";
    protected final String READ_BY_MYSELF_OFF = "mute_off";
    protected final String READ_BY_MYSELF_SIMP_CHINESE_ON = "mute_on";
    protected final String READ_BY_MYSELF_SIMP_CHINESE_OFF = "mute_off";
    protected final String READ_BY_MYSELF_TRAD_CHINESE_ON = "mute_on";
    protected final String READ_BY_MYSELF_TRAD_CHINESE_OFF = "mute_off";

    /**
     * Chinese-text button drawables differ per language, while the English text button below uses
     * one on/off pair for every language.
     */
    protected final String CHINESE_TEXT_ON = "options_chinese_eng_on";
    protected final String CHINESE_TEXT_OFF = "options_chinese_eng_off";
    protected final String CHINESE_TEXT_SIMP_ON = "options_chinese_simp_on";
    protected final String CHINESE_TEXT_SIMP_OFF = "options_chinese_simp_off";
    protected final String CHINESE_TEXT_TRAD_ON = "options_chinese_trad_on";
    protected final String CHINESE_TEXT_TRAD_OFF = "options_chinese_trad_off";

    protected final String ENGLISH_TEXT_ON = "options_english_on";
    protected final String ENGLISH_TEXT_OFF = "options_english_off";

    /**
     * Mandarin and Cantonese voice buttons each have three language variants, chosen in
     * updateVoiceModeButtons by the same language test used elsewhere.
     */
    protected final String MANDARIN_VOICE_ON = "options_pth_eng_on";
    protected final String MANDARIN_VOICE_OFF = "options_pth_eng_off";
    protected final String MANDARIN_VOICE_SIMP_ON = "options_pth_simp_on";
    protected final String MANDARIN_VOICE_SIMP_OFF = "options_pth_simp_off";
    protected final String MANDARIN_VOICE_TRAD_ON = "options_pth_trad_on";
    protected final String MANDARIN_VOICE_TRAD_OFF = "options_pth_trad_off";

    protected final String CANTONESE_VOICE_ON = "options_canto_eng_on";
    protected final String CANTONESE_VOICE_OFF = "options_canto_eng_off";
    protected final String CANTONESE_VOICE_SIMP_ON = "options_canto_simp_on";
    protected final String CANTONESE_VOICE_SIMP_OFF = "options_canto_simp_off";
    protected final String CANTONESE_VOICE_TRAD_ON = "options_canto_trad_on";
    protected final String CANTONESE_VOICE_TRAD_OFF = "options_canto_trad_off";

    /**
     * These hold the same names as ENGLISH_TEXT_ON and ENGLISH_TEXT_OFF, so the English voice and
     * English text buttons share images.
     */
    protected final String ENGLISH_VOICE_ON = "options_english_on";
    protected final String ENGLISH_VOICE_OFF = "options_english_off";

    /**
     * Names read by localize; the background name is the same for all three languages, and each
     * chapter title format turns the current chapter number into a drawable name through %d.
     */
    public static final String BACKGROUND_ENGLISH = "background_setting";
    public static final String CHAPTER_TITLE_FORMAT_ENGLISH = "chapter%d_title_english";
    public static final String OPTIONS_LABEL_ENGLISH = "coverpagelabel_english";
    public static final String BACKGROUND_SIMP_CHINESE = "background_setting";
    public static final String CHAPTER_TITLE_FORMAT_SIMP_CHINESE =  "chapter%d_title_simp_chinese";
    public static final String OPTIONS_LABEL_SIMP_CHINESE = "coverpagelabel_simp_chinese";
    public static final String BACKGROUND_TRAD_CHINESE = "background_setting";
    public static final String CHAPTER_TITLE_FORMAT_TRAD_CHINESE = "chapter%d_title_trad_chinese";
    public static final String OPTIONS_LABEL_TRAD_CHINESE = "coverpagelabel_trad_chinese";

    /**
     * Must run after setContentView so findViewById can reach the layout's views; a layout missing
     * any of the seven option buttons makes this throw NullPointerException at setOnClickListener.
     */
    protected void initUIElements() {
        backButton = (ImageButton) findViewById(R.id.goBackButton);

        chapterTitleView = (ImageView) findViewById(R.id.chapterTitle);
        optionsBackgroundView = (ImageView) findViewById(R.id.optionsBackground);
        optionsLabel = (ImageView) findViewById(R.id.optionsLabel);
        
        readForMeButton = (ImageButton) findViewById(R.id.readForMeButton);
        readByMyselfButton = (ImageButton) findViewById(R.id.readByMyselfButton);
        chineseTextButton = (ImageButton) findViewById(R.id.chineseTextButton);
        englishTextButton = (ImageButton) findViewById(R.id.englishTextButton);
        mandarinButton = (ImageButton) findViewById(R.id.mandarinButton);
        cantoneseButton = (ImageButton) findViewById(R.id.cantoneseButton);
        englishButton = (ImageButton) findViewById(R.id.englishButton);

        if(backButton != null) {
            backButton.setOnClickListener(this);
        }
        readForMeButton.setOnClickListener(this);
        readByMyselfButton.setOnClickListener(this);
        chineseTextButton.setOnClickListener(this);
        englishTextButton.setOnClickListener(this);
        mandarinButton.setOnClickListener(this);
        cantoneseButton.setOnClickListener(this);
        englishButton.setOnClickListener(this);

        // Cached for updateImageButtonWithFilename, so none of the update methods can run before
        // this line has.
        resources = getResources();
    }

    /**
     * BookOptions is a process-wide singleton, so choices made here are what other screens read;
     * onStart reads it through refreshOptionButtons, which is why onCreate binds it first.
     */
    protected void initContent() {
        bookOptions = BookOptions.getInstance();
    }

    /**
     * requestWindowFeature only takes effect before setContentView, which is why onCreate calls
     * this before setting the layout.
     */
    protected void initFeatureRequests() {
        // Remove notification bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Picks one set of three drawable names by comparing the preferred language with the two
     * Chinese constants, then applies each to its view if the layout has it.
     */
    protected void localize() {
        LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
        String preferredLanguage = l10nHelper.getPreferredLanguage();
        String backgroundName;
        String chapterTitleFormatName;
        String optionsLabelName;

        // equals is called on the preferred language, so it must not be null; any value other than
        // the two Chinese constants, English included, falls through to the English names.
        if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
            backgroundName = BACKGROUND_TRAD_CHINESE;
            chapterTitleFormatName = CHAPTER_TITLE_FORMAT_TRAD_CHINESE;
            optionsLabelName = OPTIONS_LABEL_TRAD_CHINESE;

        } else if (preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
            backgroundName = BACKGROUND_SIMP_CHINESE;
            chapterTitleFormatName = CHAPTER_TITLE_FORMAT_SIMP_CHINESE;
            optionsLabelName = OPTIONS_LABEL_SIMP_CHINESE;
        } else {
            // English
            backgroundName = BACKGROUND_ENGLISH;
            chapterTitleFormatName = CHAPTER_TITLE_FORMAT_ENGLISH;
            optionsLabelName = OPTIONS_LABEL_ENGLISH;
        }

        if(optionsBackgroundView != null) {
            setImageViewWithResource(optionsBackgroundView, backgroundName);
        }
        // With chapter 3 and English, the format gives chapter3_title_english, which
        // setImageViewWithResource then resolves as a drawable.
        if(chapterTitleView != null) {
            setImageViewWithResource(chapterTitleView, String.format
                    (chapterTitleFormatName, ChapterManager.getInstance().getCurrentChapterNum()));
        }
        if(optionsLabel != null) {
            setImageViewWithResource(optionsLabel, optionsLabelName);
        }

    }

    /**
     * Matches the clicked view by reference against the stored buttons; a click from any other
     * view does nothing, and a null backButton never matches a real view.
     */
    public void onClick(View v) {
        if (v == readForMeButton) {
            tappedReadForMe();
        } else if (v == readByMyselfButton) {
            tappedReadByMyself();
        } else if (v == chineseTextButton) {
            tappedChineseTextButton();
        } else if (v == englishTextButton) {
            tappedEnglishTextButton();
        } else if (v == mandarinButton) {
            tappedMandarinButton();
        } else if (v == cantoneseButton) {
            tappedCantoneseButton();
        } else if (v == englishButton) {
            tappedEnglishButton();
        } else if (v == backButton) {
            tappedBack();
        } 
    }


    /**
     * The order matters: window features before setContentView, view lookups after it, and
     * BookOptions bound last so onStart can read it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFeatureRequests();

        overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
        int viewLayout = getViewLayout();
        setContentView(viewLayout);
        initUIElements();
        initContent();
    }

    /**
     * Runs on every return to this screen, so the buttons and localized images reflect any option
     * or language change made while the screen was hidden.
     */
    public void onStart() {
        super.onStart();

        refreshOptionButtons();
        localize();
    }

    /**
     * Protected so a subclass can supply another layout; it must still contain the ids
     * initUIElements looks up, or that method fails on the required buttons.
     */
    protected int getViewLayout() {
        return R.layout.options;
    }

    /**
     * Redraws all three button groups from BookOptions; public, so callers outside the click path
     * can resync the screen.
     */
    public void refreshOptionButtons() {
        updateReadByButtons();
        updateTextModeButtons();
        updateVoiceModeButtons();
    }

    /**
     * getIdentifier maps a drawable name to its id at run time and returns 0 when no drawable has
     * that name, so a wrong name passes 0 to setImageResource instead of failing at compile time.
     */
    protected void setImageViewWithResource(ImageView imageView, String resourceName) {
        int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
        imageView.setImageResource(resourceId);
    }

    /**
     * Closes only this screen; choices were already saved into BookOptions as each button was
     * tapped, so there is nothing to commit here.
     */
    public void tappedBack() {
        this.finish();
    }

    /**
     * Each tapped method follows one pattern: store the new choice in BookOptions, then redraw
     * only the group it belongs to, leaving the other two groups untouched.
     */
    public void tappedReadByMyself() {
        bookOptions.setReadingMode(BookOptionReadingMode.kReadByMyself);
        updateReadByButtons();
    }

    public void tappedReadForMe() {
        Log.d(TAG, "read for me!");
        bookOptions.setReadingMode(BookOptionReadingMode.kReadForMe);
        updateReadByButtons();
    }

    public void tappedChineseTextButton() {
        bookOptions.setTextMode(BookOptionTextMode.kTextChinese);
        updateTextModeButtons();
    }

    public void tappedEnglishTextButton() {
        bookOptions.setTextMode(BookOptionTextMode.kTextEnglish);
        updateTextModeButtons();
    }

    public void tappedMandarinButton() {
        bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceMandarin);
        updateVoiceModeButtons();
    }

    public void tappedCantoneseButton() {
        bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceCantonese);
        updateVoiceModeButtons();
    }

    public void tappedEnglishButton() {
        bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceEnglish);
        updateVoiceModeButtons();
    }

    /**
     * Same name-to-id lookup as setImageViewWithResource but through the cached resources field,
     * so it relies on initUIElements having run.
     */
    public void updateImageButtonWithFilename(ImageButton imageButton, String name) {
        int resId = resources.getIdentifier(name, "drawable", getPackageName());
        imageButton.setImageResource(resId);
    }

    /**
     * Shows the stored reading mode as on and the other as off; a mode other than the two named
     * cases shows both off. A null mode makes the switch throw NullPointerException.
     */
    public void updateReadByButtons() {
        LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
        String preferredLanguage = l10nHelper.getPreferredLanguage();
        String readByOffButtonImage;
        String readByOnButtonImage;
        String readForOffButtonImage;
        String readForOnButtonImage;
        if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
            readByOffButtonImage = READ_BY_MYSELF_TRAD_CHINESE_OFF;
            readByOnButtonImage = READ_BY_MYSELF_TRAD_CHINESE_ON;
            readForOffButtonImage = READ_FOR_ME_TRAD_CHINESE_OFF;
            readForOnButtonImage = READ_FOR_ME_TRAD_CHINESE_ON;
        } else if (preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
            readByOffButtonImage = READ_BY_MYSELF_SIMP_CHINESE_OFF;
            readByOnButtonImage = READ_BY_MYSELF_SIMP_CHINESE_ON;
            readForOffButtonImage = READ_FOR_ME_SIMP_CHINESE_OFF;
            readForOnButtonImage = READ_FOR_ME_SIMP_CHINESE_ON;
        } else {
            readByOffButtonImage = READ_BY_MYSELF_OFF;
            readByOnButtonImage = READ_BY_MYSELF_ON;
            readForOffButtonImage = READ_FOR_ME_OFF;
            readForOnButtonImage = READ_FOR_ME_ON;
        }
        // The language images are chosen before reading the mode, so each switch arm only decides
        // which button gets its on image.
        BookOptionReadingMode mode = bookOptions.getReadingMode();

        switch(mode) {
            case kReadByMyself:
                updateImageButtonWithFilename(readByMyselfButton, readByOnButtonImage);
                updateImageButtonWithFilename(readForMeButton, readForOffButtonImage);
                break;

            case kReadForMe:
                updateImageButtonWithFilename(readByMyselfButton, readByOffButtonImage);
                updateImageButtonWithFilename(readForMeButton, readForOnButtonImage);
                break;

            default:
                updateImageButtonWithFilename(readByMyselfButton, readByOffButtonImage);
                updateImageButtonWithFilename(readForMeButton, readForOffButtonImage);
                break;
        }
    }

    /**
     * English text images never vary by language; only the Chinese button's pair depends on the
     * preferred language.
     */
    public void updateTextModeButtons() {
        LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
        String preferredLanguage = l10nHelper.getPreferredLanguage();
        String chineseOffButtonImage;
        String chineseOnButtonImage;
        String englishOffButtonImage = ENGLISH_TEXT_OFF;
        String englishOnButtonImage = ENGLISH_TEXT_ON;

        if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
            chineseOffButtonImage = CHINESE_TEXT_TRAD_OFF;
            chineseOnButtonImage = CHINESE_TEXT_TRAD_ON;
        } else if (preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
            chineseOffButtonImage = CHINESE_TEXT_SIMP_OFF;
            chineseOnButtonImage = CHINESE_TEXT_SIMP_ON;
        } else {
            chineseOffButtonImage = CHINESE_TEXT_OFF;
            chineseOnButtonImage = CHINESE_TEXT_ON;
        }
        BookOptionTextMode mode = bookOptions.getTextMode();

        switch(mode) {
        case kTextChinese:
            updateImageButtonWithFilename(chineseTextButton, chineseOnButtonImage);
            updateImageButtonWithFilename(englishTextButton, englishOffButtonImage);
            break;

        case kTextEnglish:
            updateImageButtonWithFilename(chineseTextButton, chineseOffButtonImage);
            updateImageButtonWithFilename(englishTextButton, englishOnButtonImage);
            break;

        // A text mode outside the two named cases is drawn exactly like kTextEnglish, with English
        // on and Chinese off.
        default:
            updateImageButtonWithFilename(chineseTextButton, chineseOffButtonImage);
            updateImageButtonWithFilename(englishTextButton, englishOnButtonImage);
            break;
        }
    }

    /**
     * For kVoiceMandarin under traditional Chinese, the three buttons get options_canto_trad_off,
     * options_english_off and options_pth_trad_on in that order.
     */
    public void updateVoiceModeButtons() {
        LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
        String preferredLanguage = l10nHelper.getPreferredLanguage();
        String cantoneseOffButtonImage;
        String cantoneseOnButtonImage;
        String mandarinOffButtonImage;
        String mandarinOnButtonImage;
        String englishOffButtonImage = ENGLISH_VOICE_OFF;
        String englishOnButtonImage = ENGLISH_VOICE_ON;
        
        if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
            cantoneseOffButtonImage = CANTONESE_VOICE_TRAD_OFF;
            cantoneseOnButtonImage = CANTONESE_VOICE_TRAD_ON;
            mandarinOffButtonImage = MANDARIN_VOICE_TRAD_OFF;
            mandarinOnButtonImage = MANDARIN_VOICE_TRAD_ON;
        } else if (preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
            cantoneseOffButtonImage = CANTONESE_VOICE_SIMP_OFF;
            cantoneseOnButtonImage = CANTONESE_VOICE_SIMP_ON;
            mandarinOffButtonImage = MANDARIN_VOICE_SIMP_OFF;
            mandarinOnButtonImage = MANDARIN_VOICE_SIMP_ON;
        } else {
            cantoneseOffButtonImage = CANTONESE_VOICE_OFF;
            cantoneseOnButtonImage = CANTONESE_VOICE_ON;
            mandarinOffButtonImage = MANDARIN_VOICE_OFF;
            mandarinOnButtonImage = MANDARIN_VOICE_ON;
        }
        // Exactly one of the three voice buttons gets its on image in every branch, since the
        // stored mode selects a single arm.
        BookOptionVoiceMode mode = bookOptions.getVoiceMode();

        switch(mode) {
        case kVoiceMandarin:
            updateImageButtonWithFilename(cantoneseButton, cantoneseOffButtonImage);
            updateImageButtonWithFilename(englishButton, englishOffButtonImage);
            updateImageButtonWithFilename(mandarinButton, mandarinOnButtonImage);
            break;

        case kVoiceCantonese:
            updateImageButtonWithFilename(cantoneseButton, cantoneseOnButtonImage);
            updateImageButtonWithFilename(englishButton, englishOffButtonImage);
            updateImageButtonWithFilename(mandarinButton, mandarinOffButtonImage);
            break;

        case kVoiceEnglish:
            updateImageButtonWithFilename(cantoneseButton, cantoneseOffButtonImage);
            updateImageButtonWithFilename(englishButton, englishOnButtonImage);
            updateImageButtonWithFilename(mandarinButton, mandarinOffButtonImage);
            break;

        // A voice mode outside the three named cases is drawn as Cantonese on, with English and
        // Mandarin off.
        default:
            updateImageButtonWithFilename(cantoneseButton, cantoneseOnButtonImage);
            updateImageButtonWithFilename(englishButton, englishOffButtonImage);
            updateImageButtonWithFilename(mandarinButton, mandarinOffButtonImage);
            break;
        }
    }
}
