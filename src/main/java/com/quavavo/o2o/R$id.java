/*
 * Holds a flat table of named int ids whose shown values climb by one per name from 0x7f090000 to
 * 0x7f0903f5, in the character-code order of the names. Most fields are constant expressions,
 * which javac copies into every class that reads them. The 26 blank finals are filled by the
 * static initializer at the end, so reads of those go through this class at run time and first
 * start its initialization. Nothing here changes after class loading, and the class is only a
 * holder of static values.
 */
package com.quavavo.o2o;

/**
 * Being final, with only a private constructor, the class can be neither subclassed nor
 * instantiated from outside, so its static fields are the whole of its use.
 */
public final class R$id {
  /**
   * Names are ordered by raw character code, so uppercase letters (0x41 to 0x5A) sort ahead of '_'
   * (0x5F) and lowercase letters (0x61 onward), which is why ALT takes the first slot 0x7f090000.
   * Because constant values are copied into readers at compile time, a reader compiled against an
   * older value keeps that value until it is recompiled.
   */
  public static final int ALT = 0x7f090000;

  public static final int BLOCK = 0x7f090001;

  public static final int BOTH = 0x7f090002;

  public static final int BOTTOM = 0x7f090003;

  public static final int BOTTOM_END = 0x7f090004;

  public static final int BOTTOM_START = 0x7f090005;

  /**
   * Sorts after BOTTOM_START (0x7f090005) because the second characters compare as 'O' (0x4F)
   * against 'a' (0x61), and the uppercase one is lower. It therefore lands at 0x7f090006, not
   * among the lowercase b names near 0x7f090070.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f090006;

  public static final int BaseQuickAdapter_dragging_support = 0x7f090007;

  public static final int BaseQuickAdapter_swiping_support = 0x7f090008;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f090009;

  public static final int CTRL = 0x7f09000a;

  public static final int FUNCTION = 0x7f09000b;

  public static final int LEFT = 0x7f09000c;

  public static final int META = 0x7f09000d;

  public static final int NONE = 0x7f09000e;

  public static final int NORMAL = 0x7f09000f;

  public static final int NO_DEBUG = 0x7f090010;

  public static final int RIGHT = 0x7f090011;

  public static final int SELECT = 0x7f090012;

  public static final int SHIFT = 0x7f090013;

  public static final int SHOW_ALL = 0x7f090014;

  public static final int SHOW_PATH = 0x7f090015;

  public static final int SHOW_PROGRESS = 0x7f090016;

  public static final int SYM = 0x7f090017;

  public static final int TOP = 0x7f090018;

  public static final int TOP_END = 0x7f090019;

  public static final int TOP_START = 0x7f09001a;

  public static final int TRIANGLE = 0x7f09001b;

  /**
   * Sits at 0x7f09001c, between TRIANGLE (0x7f09001b) and accelerate (0x7f09001d). A leading '_'
   * sorts after every uppercase letter and before every lowercase one.
   */
  public static final int _top = 0x7f09001c;

  public static final int accelerate = 0x7f09001d;

  public static final int accessibility_action_clickable_span = 0x7f09001e;

  /**
   * The 32 suffixes 0 to 31 fill 0x7f09001f through 0x7f090038 and 0x7f090039 through 0x7f09003e
   * (0x3e - 0x1f + 1 = 32). They are ordered as text, not as numbers, so the sequence runs 0, 1,
   * 10 to 19, 2, 20 to 29, 3, 30, 31, 4 to 9.
   */
  public static final int accessibility_custom_action_0 = 0x7f09001f;

  public static final int accessibility_custom_action_1 = 0x7f090020;

  /**
   * Follows accessibility_custom_action_1 (0x7f090020) directly, because "_1" is a prefix of "_10"
   * and the shorter string sorts first. The id of any given suffix therefore cannot be worked out
   * by adding its number to a base.
   */
  public static final int accessibility_custom_action_10 = 0x7f090021;

  public static final int accessibility_custom_action_11 = 0x7f090022;

  public static final int accessibility_custom_action_12 = 0x7f090023;

  public static final int accessibility_custom_action_13 = 0x7f090024;

  public static final int accessibility_custom_action_14 = 0x7f090025;

  public static final int accessibility_custom_action_15 = 0x7f090026;

  public static final int accessibility_custom_action_16 = 0x7f090027;

  public static final int accessibility_custom_action_17 = 0x7f090028;

  public static final int accessibility_custom_action_18 = 0x7f090029;

  public static final int accessibility_custom_action_19 = 0x7f09002a;

  /**
   * Suffix 2 comes only after 10 through 19, at 0x7f09002b. That is 0x7f09001f + 12, not + 2,
   * which shows that the value tracks the textual sort position.
   */
  public static final int accessibility_custom_action_2 = 0x7f09002b;

  public static final int accessibility_custom_action_20 = 0x7f09002c;

  public static final int accessibility_custom_action_21 = 0x7f09002d;

  public static final int accessibility_custom_action_22 = 0x7f09002e;

  public static final int accessibility_custom_action_23 = 0x7f09002f;

  public static final int accessibility_custom_action_24 = 0x7f090030;

  public static final int accessibility_custom_action_25 = 0x7f090031;

  public static final int accessibility_custom_action_26 = 0x7f090032;

  public static final int accessibility_custom_action_27 = 0x7f090033;

  public static final int accessibility_custom_action_28 = 0x7f090034;

  public static final int accessibility_custom_action_29 = 0x7f090035;

  public static final int accessibility_custom_action_3 = 0x7f090036;

  public static final int accessibility_custom_action_30 = 0x7f090037;

  public static final int accessibility_custom_action_31 = 0x7f090038;

  public static final int accessibility_custom_action_4 = 0x7f090039;

  public static final int accessibility_custom_action_5 = 0x7f09003a;

  public static final int accessibility_custom_action_6 = 0x7f09003b;

  public static final int accessibility_custom_action_7 = 0x7f09003c;

  public static final int accessibility_custom_action_8 = 0x7f09003d;

  public static final int accessibility_custom_action_9 = 0x7f09003e;

  public static final int accordion = 0x7f09003f;

  public static final int action0 = 0x7f090040;

  public static final int actionDown = 0x7f090041;

  public static final int actionDownUp = 0x7f090042;

  public static final int actionUp = 0x7f090043;

  public static final int action_bar = 0x7f090044;

  public static final int action_bar_activity_content = 0x7f090045;

  public static final int action_bar_container = 0x7f090046;

  public static final int action_bar_root = 0x7f090047;

  public static final int action_bar_spinner = 0x7f090048;

  public static final int action_bar_subtitle = 0x7f090049;

  public static final int action_bar_title = 0x7f09004a;

  public static final int action_container = 0x7f09004b;

  public static final int action_context_bar = 0x7f09004c;

  public static final int action_divider = 0x7f09004d;

  public static final int action_image = 0x7f09004e;

  public static final int action_menu_divider = 0x7f09004f;

  public static final int action_menu_presenter = 0x7f090050;

  public static final int action_mode_bar = 0x7f090051;

  public static final int action_mode_bar_stub = 0x7f090052;

  public static final int action_mode_close_button = 0x7f090053;

  public static final int action_text = 0x7f090054;

  public static final int actions = 0x7f090055;

  public static final int activity_chooser_view_content = 0x7f090056;

  public static final int add = 0x7f090057;

  public static final int alertTitle = 0x7f090058;

  public static final int aligned = 0x7f090059;

  public static final int all = 0x7f09005a;

  public static final int allStates = 0x7f09005b;

  public static final int always = 0x7f09005c;

  public static final int animateToEnd = 0x7f09005d;

  public static final int animateToStart = 0x7f09005e;

  public static final int antiClockwise = 0x7f09005f;

  public static final int anticipate = 0x7f090060;

  /**
   * The four numbered names take consecutive slots 0x7f090061 to 0x7f090064, in digit order, since
   * each suffix is a single character.
   */
  public static final int app_1 = 0x7f090061;

  public static final int app_2 = 0x7f090062;

  public static final int app_3 = 0x7f090063;

  public static final int app_4 = 0x7f090064;

  public static final int arc = 0x7f090065;

  public static final int areaId = 0x7f090066;

  public static final int asConfigured = 0x7f090067;

  public static final int async = 0x7f090068;

  public static final int auto = 0x7f090069;

  public static final int autoComplete = 0x7f09006a;

  public static final int autoCompleteToEnd = 0x7f09006b;

  public static final int autoCompleteToStart = 0x7f09006c;

  public static final int automatic = 0x7f09006d;

  public static final int back = 0x7f09006e;

  public static final int backImage = 0x7f09006f;

  public static final int badge = 0x7f090070;

  public static final int barrier = 0x7f090071;

  public static final int baseline = 0x7f090072;

  public static final int beginOnFirstDraw = 0x7f090073;

  public static final int beginning = 0x7f090074;

  public static final int bestChoice = 0x7f090075;

  public static final int blocking = 0x7f090076;

  /**
   * Java names are case-sensitive, so both (0x7f090077) and BOTH (0x7f090002) are separate fields
   * with separate values. Choosing the wrong case picks a different id with no compile error.
   */
  public static final int both = 0x7f090077;

  /**
   * bottom is 0x7f090078, while BOTTOM is 0x7f090003. The two differ only in case, yet they are
   * distinct entries.
   */
  public static final int bottom = 0x7f090078;

  public static final int bottom_btn = 0x7f090079;

  public static final int bounce = 0x7f09007a;

  public static final int bounceBoth = 0x7f09007b;

  public static final int bounceEnd = 0x7f09007c;

  public static final int bounceStart = 0x7f09007d;

  public static final int bt_Cancel = 0x7f09007e;

  public static final int bt_hei = 0x7f09007f;

  public static final int bt_image_save = 0x7f090080;

  public static final int bt_later_up = 0x7f090081;

  public static final int bt_no = 0x7f090082;

  public static final int bt_now_up = 0x7f090083;

  public static final int bt_ok = 0x7f090084;

  public static final int bt_submit = 0x7f090085;

  public static final int btnCamera = 0x7f090086;

  public static final int btnCancel = 0x7f090087;

  public static final int btnPhoto = 0x7f090088;

  public static final int btn_close = 0x7f090089;

  /**
   * A blank final with no initializer here. The static block gives it 0x7f09008a, the one value
   * between btn_close (0x7f090089) and btn_neg (0x7f09008b). It is not a constant expression, so
   * it cannot serve as a switch case label, and readers fetch it from this class at run time.
   */
  public static final int btn_login;

  public static final int btn_neg = 0x7f09008b;

  public static final int btn_neu = 0x7f09008c;

  public static final int btn_pos = 0x7f09008d;

  public static final int btn_submit = 0x7f09008e;

  public static final int buttonPanel = 0x7f09008f;

  public static final int cache_measures = 0x7f090090;

  public static final int callMeasure = 0x7f090091;

  public static final int cancel = 0x7f090092;

  public static final int cancel_action = 0x7f090093;

  public static final int cancel_button = 0x7f090094;

  public static final int captchaCodeEdit = 0x7f090095;

  public static final int captchaErrTip = 0x7f090096;

  public static final int captchaImg = 0x7f090097;

  public static final int carryVelocity = 0x7f090098;

  public static final int catalog = 0x7f090099;

  /**
   * Set to 0x7f09009a in the static block, the value between catalog (0x7f090099) and center
   * (0x7f09009b). Because it is not a compile-time constant, code that needs a constant (a switch
   * case, an annotation element) cannot use it.
   */
  public static final int cb_check;

  public static final int center = 0x7f09009b;

  public static final int centerCrop = 0x7f09009c;

  public static final int centerInside = 0x7f09009d;

  public static final int center_horizontal = 0x7f09009e;

  public static final int center_vertical = 0x7f09009f;

  public static final int chain = 0x7f0900a0;

  public static final int chains = 0x7f0900a1;

  public static final int check_box = 0x7f0900a2;

  public static final int checkbox = 0x7f0900a3;

  public static final int checked = 0x7f0900a4;

  public static final int chip = 0x7f0900a5;

  /**
   * The numbered chips chip1 to chip3 take 0x7f0900a6 to 0x7f0900a8, right after chip
   * (0x7f0900a5). chip_group comes only after chip3 because '3' (0x33) sorts below '_' (0x5F).
   */
  public static final int chip1 = 0x7f0900a6;

  public static final int chip2 = 0x7f0900a7;

  public static final int chip3 = 0x7f0900a8;

  public static final int chip_group = 0x7f0900a9;

  public static final int chk_qj_webview = 0x7f0900aa;

  public static final int choice = 0x7f0900ab;

  public static final int chronometer = 0x7f0900ac;

  public static final int circle_center = 0x7f0900ad;

  public static final int city_layout = 0x7f0900ae;

  public static final int city_list_layout = 0x7f0900af;

  public static final int city_text = 0x7f0900b0;

  public static final int cl_account = 0x7f0900b1;

  public static final int cl_captcha = 0x7f0900b2;

  public static final int cl_new_msg_notice = 0x7f0900b3;

  public static final int cl_password = 0x7f0900b4;

  public static final int cl_phone = 0x7f0900b5;

  public static final int cl_policy = 0x7f0900b6;

  public static final int clear_text = 0x7f0900b7;

  public static final int click_container = 0x7f0900b8;

  public static final int click_refresh = 0x7f0900b9;

  public static final int clip_horizontal = 0x7f0900ba;

  public static final int clip_vertical = 0x7f0900bb;

  public static final int clockwise = 0x7f0900bc;

  public static final int closeBtn = 0x7f0900bd;

  public static final int close_btn = 0x7f0900be;

  public static final int close_icon = 0x7f0900bf;

  public static final int close_msg_open_hint = 0x7f0900c0;

  public static final int closest = 0x7f0900c1;

  public static final int collapseActionView = 0x7f0900c2;

  public static final int compress = 0x7f0900c3;

  public static final int confirm = 0x7f0900c4;

  public static final int confirm_button = 0x7f0900c5;

  public static final int constraint = 0x7f0900c6;

  public static final int container = 0x7f0900c7;

  public static final int content = 0x7f0900c8;

  public static final int contentLayout = 0x7f0900c9;

  public static final int contentPanel = 0x7f0900ca;

  public static final int content_container = 0x7f0900cb;

  public static final int contiguous = 0x7f0900cc;

  public static final int continuousVelocity = 0x7f0900cd;

  public static final int coordinator = 0x7f0900ce;

  public static final int cos = 0x7f0900cf;

  public static final int counterclockwise = 0x7f0900d0;

  public static final int ct_account_app_logo = 0x7f0900d1;

  public static final int ct_account_desensphone = 0x7f0900d2;

  public static final int ct_account_dialog_cancel = 0x7f0900d3;

  public static final int ct_account_dialog_confirm = 0x7f0900d4;

  public static final int ct_account_dialog_layout = 0x7f0900d5;

  public static final int ct_account_dialog_privacy_dynamic = 0x7f0900d6;

  public static final int ct_account_login_btn = 0x7f0900d7;

  public static final int ct_account_login_loading = 0x7f0900d8;

  public static final int ct_account_login_text = 0x7f0900d9;

  public static final int ct_account_nav_goback = 0x7f0900da;

  public static final int ct_account_nav_layout = 0x7f0900db;

  public static final int ct_account_nav_title = 0x7f0900dc;

  public static final int ct_account_other_login_way = 0x7f0900dd;

  public static final int ct_account_other_login_way2 = 0x7f0900de;

  public static final int ct_account_progressbar_gradient = 0x7f0900df;

  public static final int ct_account_webview = 0x7f0900e0;

  public static final int ct_account_webview_goback = 0x7f0900e1;

  public static final int ct_account_webview_nav_layout = 0x7f0900e2;

  public static final int ct_account_webview_nav_title = 0x7f0900e3;

  public static final int ct_auth_privacy_checkbox = 0x7f0900e4;

  /**
   * Filled with 0x7f0900e5 by the static block. That value sits between ct_auth_privacy_checkbox
   * (0x7f0900e4) and ct_auth_privacy_text_dynamic (0x7f0900e6), keeping the run unbroken.
   */
  public static final int ct_auth_privacy_layout;

  public static final int ct_auth_privacy_text_dynamic = 0x7f0900e6;

  public static final int ct_auth_privacy_text_dynamic2 = 0x7f0900e7;

  public static final int cubein = 0x7f0900e8;

  public static final int cubeout = 0x7f0900e9;

  public static final int currentState = 0x7f0900ea;

  public static final int custom = 0x7f0900eb;

  public static final int customPanel = 0x7f0900ec;

  public static final int cut = 0x7f0900ed;

  public static final int date_picker_actions = 0x7f0900ee;

  public static final int decelerate = 0x7f0900ef;

  public static final int decelerateAndComplete = 0x7f0900f0;

  public static final int decode = 0x7f0900f1;

  public static final int decode_failed = 0x7f0900f2;

  public static final int decode_succeeded = 0x7f0900f3;

  public static final int decor_content_parent = 0x7f0900f4;

  public static final int default_activity_button = 0x7f0900f5;

  public static final int deltaRelative = 0x7f0900f6;

  public static final int dependency_ordering = 0x7f0900f7;

  public static final int design_bottom_sheet = 0x7f0900f8;

  public static final int design_menu_item_action_area = 0x7f0900f9;

  public static final int design_menu_item_action_area_stub = 0x7f0900fa;

  public static final int design_menu_item_text = 0x7f0900fb;

  public static final int design_navigation_view = 0x7f0900fc;

  public static final int dialog_button = 0x7f0900fd;

  public static final int dialog_content = 0x7f0900fe;

  public static final int dialog_foot_view = 0x7f0900ff;

  public static final int dialog_layout = 0x7f090100;

  public static final int dimensions = 0x7f090101;

  public static final int direct = 0x7f090102;

  public static final int disableHome = 0x7f090103;

  public static final int disableIntraAutoTransition = 0x7f090104;

  public static final int disablePostScroll = 0x7f090105;

  public static final int disableScroll = 0x7f090106;

  public static final int disjoint = 0x7f090107;

  public static final int dismiss = 0x7f090108;

  public static final int dragAnticlockwise = 0x7f090109;

  public static final int dragClockwise = 0x7f09010a;

  public static final int dragDown = 0x7f09010b;

  public static final int dragEnd = 0x7f09010c;

  public static final int dragLeft = 0x7f09010d;

  public static final int dragRight = 0x7f09010e;

  public static final int dragStart = 0x7f09010f;

  public static final int dragUp = 0x7f090110;

  public static final int dropdown_menu = 0x7f090111;

  public static final int easeIn = 0x7f090112;

  public static final int easeInOut = 0x7f090113;

  public static final int easeOut = 0x7f090114;

  public static final int east = 0x7f090115;

  public static final int edit_query = 0x7f090116;

  public static final int elastic = 0x7f090117;

  public static final int empty_img = 0x7f090118;

  public static final int empty_layout = 0x7f090119;

  public static final int empty_msg_layout = 0x7f09011a;

  public static final int end = 0x7f09011b;

  public static final int endToStart = 0x7f09011c;

  public static final int end_padder = 0x7f09011d;

  public static final int enterAlways = 0x7f09011e;

  public static final int enterAlwaysCollapsed = 0x7f09011f;

  public static final int error_view = 0x7f090120;

  /**
   * Starts a block of three blank finals that the static block sets to 0x7f090121, 0x7f090122 and
   * 0x7f090123. The block follows error_view (0x7f090120) and ends before et_input (0x7f090124).
   */
  public static final int et_account;

  /**
   * Set to 0x7f090122 at class load. It is the middle of the three consecutive blank finals
   * et_account, et_captcha and et_code.
   */
  public static final int et_captcha;

  /**
   * Set to 0x7f090123 at class load. It is the last slot before et_input (0x7f090124), whose value
   * is a plain constant.
   */
  public static final int et_code;

  public static final int et_input = 0x7f090124;

  public static final int et_new_phone = 0x7f090125;

  public static final int et_new_pwd = 0x7f090126;

  /**
   * Gets 0x7f090127 in the static block, the slot after et_new_pwd (0x7f090126). It opens another
   * run of three blank finals, through et_phone_number.
   */
  public static final int et_password;

  /**
   * Set to 0x7f090128. It sorts before et_phone_number because a name that is a prefix of another
   * comes first.
   */
  public static final int et_phone;

  /**
   * Set to 0x7f090129. It ends just before et_url (0x7f09012a), which keeps an ordinary constant
   * value.
   */
  public static final int et_phone_number;

  public static final int et_url = 0x7f09012a;

  /**
   * Set to 0x7f09012b in the static block, between et_url (0x7f09012a) and exitUntilCollapsed
   * (0x7f09012c). The two names compare at their second character, 't' against 'x'.
   */
  public static final int et_verification_code;

  public static final int exitUntilCollapsed = 0x7f09012c;

  public static final int expand_activities_button = 0x7f09012d;

  public static final int expanded_menu = 0x7f09012e;

  public static final int fade = 0x7f09012f;

  public static final int fill = 0x7f090130;

  public static final int fill_horizontal = 0x7f090131;

  public static final int fill_vertical = 0x7f090132;

  public static final int filled = 0x7f090133;

  public static final int fitBottomStart = 0x7f090134;

  public static final int fitCenter = 0x7f090135;

  public static final int fitEnd = 0x7f090136;

  public static final int fitStart = 0x7f090137;

  public static final int fitToContents = 0x7f090138;

  public static final int fitXY = 0x7f090139;

  public static final int fixed = 0x7f09013a;

  public static final int flashBtn = 0x7f09013b;

  public static final int flashCheckBtn = 0x7f09013c;

  public static final int flip = 0x7f09013d;

  public static final int fliphorizontal = 0x7f09013e;

  public static final int flipvertical = 0x7f09013f;

  public static final int float_img = 0x7f090140;

  public static final int floating = 0x7f090141;

  public static final int focusCrop = 0x7f090142;

  public static final int footer_arrow = 0x7f090143;

  public static final int footer_hint = 0x7f090144;

  public static final int footer_loading = 0x7f090145;

  public static final int forever = 0x7f090146;

  public static final int frag_ly = 0x7f090147;

  public static final int fragmentContainer = 0x7f090148;

  public static final int fragment_container = 0x7f090149;

  public static final int fragment_container_view_tag = 0x7f09014a;

  public static final int frost = 0x7f09014b;

  public static final int getui_big_bigtext_defaultView = 0x7f09014c;

  public static final int getui_big_bigview_defaultView = 0x7f09014d;

  public static final int getui_big_defaultView = 0x7f09014e;

  public static final int getui_big_default_Content = 0x7f09014f;

  public static final int getui_big_imageView_headsup = 0x7f090150;

  public static final int getui_big_imageView_headsup2 = 0x7f090151;

  public static final int getui_big_notification = 0x7f090152;

  public static final int getui_big_notification_content = 0x7f090153;

  public static final int getui_big_notification_date = 0x7f090154;

  public static final int getui_big_notification_icon = 0x7f090155;

  public static final int getui_big_notification_icon2 = 0x7f090156;

  public static final int getui_big_notification_title = 0x7f090157;

  public static final int getui_big_notification_title_center = 0x7f090158;

  public static final int getui_big_text_headsup = 0x7f090159;

  public static final int getui_bigview_banner = 0x7f09015a;

  public static final int getui_bigview_expanded = 0x7f09015b;

  public static final int getui_headsup_banner = 0x7f09015c;

  public static final int getui_icon_headsup = 0x7f09015d;

  public static final int getui_message_headsup = 0x7f09015e;

  public static final int getui_notification__style2_title = 0x7f09015f;

  public static final int getui_notification_bg = 0x7f090160;

  public static final int getui_notification_date = 0x7f090161;

  public static final int getui_notification_download_content = 0x7f090162;

  public static final int getui_notification_download_progressbar = 0x7f090163;

  public static final int getui_notification_headsup = 0x7f090164;

  public static final int getui_notification_icon = 0x7f090165;

  public static final int getui_notification_icon2 = 0x7f090166;

  public static final int getui_notification_style1 = 0x7f090167;

  public static final int getui_notification_style1_content = 0x7f090168;

  public static final int getui_notification_style1_title = 0x7f090169;

  public static final int getui_notification_style2 = 0x7f09016a;

  public static final int getui_notification_style3 = 0x7f09016b;

  public static final int getui_notification_style3_content = 0x7f09016c;

  public static final int getui_notification_style4 = 0x7f09016d;

  public static final int getui_time_headsup = 0x7f09016e;

  public static final int getui_title_headsup = 0x7f09016f;

  public static final int ghost_view = 0x7f090170;

  public static final int ghost_view_holder = 0x7f090171;

  public static final int gone = 0x7f090172;

  public static final int graph = 0x7f090173;

  public static final int graph_wrap = 0x7f090174;

  public static final int group_divider = 0x7f090175;

  public static final int grouping = 0x7f090176;

  public static final int groups = 0x7f090177;

  public static final int guideline = 0x7f090178;

  public static final int hardware = 0x7f090179;

  public static final int head_layout = 0x7f09017a;

  public static final int header_arrow = 0x7f09017b;

  public static final int header_content = 0x7f09017c;

  public static final int header_date = 0x7f09017d;

  public static final int header_hint = 0x7f09017e;

  public static final int header_layout = 0x7f09017f;

  public static final int header_loading = 0x7f090180;

  public static final int header_title = 0x7f090181;

  public static final int height_line = 0x7f090182;

  public static final int hideable = 0x7f090183;

  public static final int home = 0x7f090184;

  public static final int homeAsUp = 0x7f090185;

  public static final int honorRequest = 0x7f090186;

  public static final int horizontal_only = 0x7f090187;

  public static final int hotSearch = 0x7f090188;

  public static final int hoverIcons = 0x7f090189;

  public static final int hover_icon = 0x7f09018a;

  public static final int hover_icon_root = 0x7f09018b;

  public static final int ibtn_back = 0x7f09018c;

  /**
   * Receives 0x7f09018d at class load, between ibtn_back (0x7f09018c) and ic_p (0x7f09018e).
   * ibtn_back sorts first because 'b' is lower than 'c' in the second position.
   */
  public static final int ic_close;

  public static final int ic_p = 0x7f09018e;

  public static final int ic_sun = 0x7f09018f;

  public static final int icon = 0x7f090190;

  public static final int iconView = 0x7f090191;

  public static final int icon_group = 0x7f090192;

  public static final int icon_left = 0x7f090193;

  public static final int ifRoom = 0x7f090194;

  public static final int ignore = 0x7f090195;

  public static final int ignoreRequest = 0x7f090196;

  public static final int image = 0x7f090197;

  public static final int imageButton = 0x7f090198;

  public static final int imageButton2 = 0x7f090199;

  public static final int imageViewAttachUrl = 0x7f09019a;

  public static final int imageViewAttachedId = 0x7f09019b;

  public static final int imageViewPage = 0x7f09019c;

  public static final int imageViewPagePosition = 0x7f09019d;

  public static final int image_gotop = 0x7f09019e;

  public static final int image_view = 0x7f09019f;

  public static final int images_RecyclerView = 0x7f0901a0;

  public static final int images_back = 0x7f0901a1;

  public static final int images_collect = 0x7f0901a2;

  public static final int images_filter = 0x7f0901a3;

  public static final int images_share = 0x7f0901a4;

  public static final int images_title = 0x7f0901a5;

  public static final int images_type_layout = 0x7f0901a6;

  public static final int images_type_rv = 0x7f0901a7;

  public static final int images_viewPage = 0x7f0901a8;

  public static final int img_ad_img = 0x7f0901a9;

  public static final int immediateStop = 0x7f0901aa;

  public static final int include_loading = 0x7f0901ab;

  public static final int included = 0x7f0901ac;

  public static final int index_head = 0x7f0901ad;

  public static final int info = 0x7f0901ae;

  public static final int invisible = 0x7f0901af;

  public static final int inward = 0x7f0901b0;

  public static final int italic = 0x7f0901b1;

  /**
   * item1 to item4 occupy 0x7f0901b2 to 0x7f0901b5. They are followed by itemIcon (0x7f0901b6) and
   * only later by item_header (0x7f0901b9), which shows that digits sort below uppercase letters,
   * and uppercase letters below '_'.
   */
  public static final int item1 = 0x7f0901b2;

  public static final int item2 = 0x7f0901b3;

  public static final int item3 = 0x7f0901b4;

  public static final int item4 = 0x7f0901b5;

  public static final int itemIcon = 0x7f0901b6;

  public static final int itemImageView = 0x7f0901b7;

  public static final int itemText = 0x7f0901b8;

  public static final int item_header = 0x7f0901b9;

  public static final int item_image_wate_netimg = 0x7f0901ba;

  public static final int item_image_wate_tv = 0x7f0901bb;

  public static final int item_subtitle = 0x7f0901bc;

  public static final int item_text = 0x7f0901bd;

  public static final int item_title = 0x7f0901be;

  public static final int item_touch_helper_previous_elevation = 0x7f0901bf;

  public static final int items = 0x7f0901c0;

  /**
   * The first of three blank finals that the static block sets to 0x7f0901c1, 0x7f0901c2 and
   * 0x7f0901c3. It comes right after items (0x7f0901c0).
   */
  public static final int iv_captcha;

  /**
   * Set to 0x7f0901c2 at class load, between iv_captcha and iv_close.
   */
  public static final int iv_clear_phone_number;

  /**
   * Set to 0x7f0901c3 at class load. It is the last slot before iv_expire (0x7f0901c4).
   */
  public static final int iv_close;

  public static final int iv_expire = 0x7f0901c4;

  public static final int iv_hover_icon_close = 0x7f0901c5;

  public static final int iv_icon = 0x7f0901c6;

  public static final int iv_img = 0x7f0901c7;

  public static final int iv_indicator = 0x7f0901c8;

  public static final int iv_loading = 0x7f0901c9;

  public static final int iv_login_by_code = 0x7f0901ca;

  public static final int iv_login_by_psw = 0x7f0901cb;

  public static final int iv_login_by_qq = 0x7f0901cc;

  public static final int iv_login_by_wechat = 0x7f0901cd;

  public static final int iv_msg_setting = 0x7f0901ce;

  public static final int iv_msg_switch = 0x7f0901cf;

  public static final int iv_new_pwd_show_switch = 0x7f0901d0;

  /**
   * Gets 0x7f0901d1 from the static block, between iv_new_pwd_show_switch (0x7f0901d0) and
   * iv_tab_icon (0x7f0901d2).
   */
  public static final int iv_pwd_show_hide;

  public static final int iv_tab_icon = 0x7f0901d2;

  public static final int jia_loading_view = 0x7f0901d3;

  public static final int jumpToEnd = 0x7f0901d4;

  public static final int jumpToStart = 0x7f0901d5;

  /**
   * Sorts before labeled (0x7f0901d8) and takes 0x7f0901d6, because its second character 'L'
   * (0x4C) is lower than 'a' (0x61).
   */
  public static final int lLayout_bg = 0x7f0901d6;

  public static final int lLayout_content = 0x7f0901d7;

  public static final int labeled = 0x7f0901d8;

  public static final int launch_product_query = 0x7f0901d9;

  public static final int layout = 0x7f0901da;

  public static final int layout_content = 0x7f0901db;

  public static final int layout_get_msg_num = 0x7f0901dc;

  public static final int layout_new_pwd = 0x7f0901dd;

  public static final int layout_not_data = 0x7f0901de;

  public static final int layout_not_network = 0x7f0901df;

  public static final int layout_notefound = 0x7f0901e0;

  public static final int layout_register_info = 0x7f0901e1;

  /**
   * left (0x7f0901e2) and LEFT (0x7f09000c) are different fields whose values are far apart. Only
   * the exact spelling and case select the intended one.
   */
  public static final int left = 0x7f0901e2;

  public static final int leftToRight = 0x7f0901e3;

  public static final int left_bt = 0x7f0901e4;

  public static final int left_head_btn = 0x7f0901e5;

  public static final int left_img = 0x7f0901e6;

  public static final int left_layout = 0x7f0901e7;

  public static final int legacy = 0x7f0901e8;

  public static final int line1 = 0x7f0901e9;

  public static final int line3 = 0x7f0901ea;

  public static final int line_left = 0x7f0901eb;

  public static final int line_right = 0x7f0901ec;

  public static final int linear = 0x7f0901ed;

  public static final int listMode = 0x7f0901ee;

  public static final int list_item = 0x7f0901ef;

  public static final int ll_bm_bt = 0x7f0901f0;

  public static final int ll_bottom = 0x7f0901f1;

  /**
   * Set to 0x7f0901f2 by the static block, right after ll_bottom (0x7f0901f1).
   */
  public static final int ll_check;

  /**
   * Set to 0x7f0901f3 by the static block. It sorts before ll_content (0x7f0901f4) because 'a'
   * precedes 'e' at the seventh character.
   */
  public static final int ll_container;

  public static final int ll_content = 0x7f0901f4;

  public static final int ll_layout = 0x7f0901f5;

  public static final int ll_msg_open_hint = 0x7f0901f6;

  public static final int ll_popup = 0x7f0901f7;

  public static final int ll_tap = 0x7f0901f8;

  public static final int load_more_load_end_view = 0x7f0901f9;

  public static final int load_more_load_fail_view = 0x7f0901fa;

  public static final int load_more_loading_view = 0x7f0901fb;

  public static final int loading = 0x7f0901fc;

  public static final int loading_icon = 0x7f0901fd;

  public static final int loading_progress = 0x7f0901fe;

  public static final int loading_text = 0x7f0901ff;

  public static final int loading_view = 0x7f090200;

  public static final int logged_layout = 0x7f090201;

  public static final int login_layout = 0x7f090202;

  public static final int login_password = 0x7f090203;

  public static final int login_type = 0x7f090204;

  public static final int login_username = 0x7f090205;

  public static final int logo = 0x7f090206;

  public static final int logo_img = 0x7f090207;

  public static final int logout = 0x7f090208;

  public static final int lottie_layer_name = 0x7f090209;

  public static final int mainFrame = 0x7f09020a;

  public static final int main_wheel_center = 0x7f09020b;

  public static final int main_wheel_left = 0x7f09020c;

  public static final int main_wheel_right = 0x7f09020d;

  public static final int masked = 0x7f09020e;

  public static final int match_constraint = 0x7f09020f;

  public static final int match_parent = 0x7f090210;

  public static final int material_clock_display = 0x7f090211;

  public static final int material_clock_face = 0x7f090212;

  public static final int material_clock_hand = 0x7f090213;

  public static final int material_clock_period_am_button = 0x7f090214;

  public static final int material_clock_period_pm_button = 0x7f090215;

  public static final int material_clock_period_toggle = 0x7f090216;

  public static final int material_hour_text_input = 0x7f090217;

  public static final int material_hour_tv = 0x7f090218;

  public static final int material_label = 0x7f090219;

  public static final int material_minute_text_input = 0x7f09021a;

  public static final int material_minute_tv = 0x7f09021b;

  public static final int material_textinput_timepicker = 0x7f09021c;

  public static final int material_timepicker_cancel_button = 0x7f09021d;

  public static final int material_timepicker_container = 0x7f09021e;

  public static final int material_timepicker_edit_text = 0x7f09021f;

  public static final int material_timepicker_mode_button = 0x7f090220;

  public static final int material_timepicker_ok_button = 0x7f090221;

  public static final int material_timepicker_view = 0x7f090222;

  public static final int material_value_index = 0x7f090223;

  public static final int mcl_fragment = 0x7f090224;

  public static final int me_update_name = 0x7f090225;

  public static final int media_actions = 0x7f090226;

  public static final int message = 0x7f090227;

  public static final int middle = 0x7f090228;

  public static final int mini = 0x7f090229;

  public static final int month_grid = 0x7f09022a;

  public static final int month_navigation_bar = 0x7f09022b;

  public static final int month_navigation_fragment_toggle = 0x7f09022c;

  public static final int month_navigation_next = 0x7f09022d;

  public static final int month_navigation_previous = 0x7f09022e;

  public static final int month_title = 0x7f09022f;

  public static final int more = 0x7f090230;

  public static final int motion_base = 0x7f090231;

  public static final int msgBoxBtn = 0x7f090232;

  public static final int msg_new = 0x7f090233;

  public static final int msg_new_txt = 0x7f090234;

  public static final int msg_switch = 0x7f090235;

  public static final int mtrl_anchor_parent = 0x7f090236;

  public static final int mtrl_calendar_day_selector_frame = 0x7f090237;

  public static final int mtrl_calendar_days_of_week = 0x7f090238;

  public static final int mtrl_calendar_frame = 0x7f090239;

  public static final int mtrl_calendar_main_pane = 0x7f09023a;

  public static final int mtrl_calendar_months = 0x7f09023b;

  public static final int mtrl_calendar_selection_frame = 0x7f09023c;

  public static final int mtrl_calendar_text_input_frame = 0x7f09023d;

  public static final int mtrl_calendar_year_selector_frame = 0x7f09023e;

  public static final int mtrl_card_checked_layer_id = 0x7f09023f;

  public static final int mtrl_child_content_container = 0x7f090240;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090241;

  public static final int mtrl_motion_snapshot_view = 0x7f090242;

  public static final int mtrl_picker_fullscreen = 0x7f090243;

  public static final int mtrl_picker_header = 0x7f090244;

  public static final int mtrl_picker_header_selection_text = 0x7f090245;

  public static final int mtrl_picker_header_title_and_selection = 0x7f090246;

  public static final int mtrl_picker_header_toggle = 0x7f090247;

  public static final int mtrl_picker_text_input_date = 0x7f090248;

  public static final int mtrl_picker_text_input_range_end = 0x7f090249;

  public static final int mtrl_picker_text_input_range_start = 0x7f09024a;

  public static final int mtrl_picker_title_text = 0x7f09024b;

  public static final int mtrl_view_tag_bottom_padding = 0x7f09024c;

  public static final int multiply = 0x7f09024d;

  public static final int my_info_address_layout = 0x7f09024e;

  public static final int my_info_address_text = 0x7f09024f;

  public static final int my_info_photo = 0x7f090250;

  public static final int my_info_photo_layout = 0x7f090251;

  public static final int my_info_sex_layout = 0x7f090252;

  public static final int my_info_sex_text = 0x7f090253;

  public static final int my_info_username = 0x7f090254;

  public static final int my_info_username_layout = 0x7f090255;

  public static final int nav_desc = 0x7f090256;

  public static final int nav_icon = 0x7f090257;

  public static final int nav_layout = 0x7f090258;

  public static final int nav_more = 0x7f090259;

  public static final int nav_tel = 0x7f09025a;

  public static final int nav_title = 0x7f09025b;

  public static final int navigation = 0x7f09025c;

  public static final int navigation_bar_item_active_indicator_view = 0x7f09025d;

  public static final int navigation_bar_item_icon_container = 0x7f09025e;

  public static final int navigation_bar_item_icon_view = 0x7f09025f;

  public static final int navigation_bar_item_labels_group = 0x7f090260;

  public static final int navigation_bar_item_large_label_view = 0x7f090261;

  public static final int navigation_bar_item_small_label_view = 0x7f090262;

  public static final int navigation_dashboard = 0x7f090263;

  public static final int navigation_header_container = 0x7f090264;

  public static final int navigation_home = 0x7f090265;

  public static final int navigation_notifications = 0x7f090266;

  public static final int negativeButton = 0x7f090267;

  public static final int never = 0x7f090268;

  public static final int neverCompleteToEnd = 0x7f090269;

  public static final int neverCompleteToStart = 0x7f09026a;

  /**
   * Follows never (0x7f090268) and its two longer variants and takes 0x7f09026b. "new" sorts after
   * "nev" because 'w' is higher than 'v'.
   */
  public static final int newMsgCount = 0x7f09026b;

  public static final int newMsgDot = 0x7f09026c;

  public static final int nextCaptchaBtn = 0x7f09026d;

  public static final int noScroll = 0x7f09026e;

  public static final int noState = 0x7f09026f;

  /**
   * none is 0x7f090270, whereas NONE is 0x7f09000e. Both names exist side by side as separate ids.
   */
  public static final int none = 0x7f090270;

  /**
   * normal (0x7f090271) and NORMAL (0x7f09000f) differ only in case and map to different values.
   */
  public static final int normal = 0x7f090271;

  public static final int north = 0x7f090272;

  public static final int notFoundMassage = 0x7f090273;

  public static final int notification_background = 0x7f090274;

  public static final int notification_main_column = 0x7f090275;

  public static final int notification_main_column_container = 0x7f090276;

  public static final int off = 0x7f090277;

  public static final int okButton = 0x7f090278;

  public static final int on = 0x7f090279;

  public static final int onInterceptTouchReturnSwipe = 0x7f09027a;

  public static final int outline = 0x7f09027b;

  public static final int outward = 0x7f09027c;

  public static final int overshoot = 0x7f09027d;

  public static final int packed = 0x7f09027e;

  public static final int parallax = 0x7f09027f;

  public static final int parent = 0x7f090280;

  public static final int parentPanel = 0x7f090281;

  public static final int parentRelative = 0x7f090282;

  public static final int parent_matrix = 0x7f090283;

  public static final int password_toggle = 0x7f090284;

  public static final int path = 0x7f090285;

  public static final int pathRelative = 0x7f090286;

  public static final int peekHeight = 0x7f090287;

  public static final int percent = 0x7f090288;

  public static final int pick_end = 0x7f090289;

  public static final int pick_start = 0x7f09028a;

  public static final int pick_title = 0x7f09028b;

  public static final int pick_title_end = 0x7f09028c;

  public static final int pick_title_start = 0x7f09028d;

  public static final int picker = 0x7f09028e;

  public static final int pin = 0x7f09028f;

  public static final int position = 0x7f090290;

  public static final int positiveButton = 0x7f090291;

  public static final int postLayout = 0x7f090292;

  public static final int preview_view = 0x7f090293;

  public static final int privacy_checkbox = 0x7f090294;

  public static final int privacy_text = 0x7f090295;

  public static final int progressBar2 = 0x7f090296;

  public static final int progress_bar = 0x7f090297;

  public static final int progress_circular = 0x7f090298;

  public static final int progress_horizontal = 0x7f090299;

  public static final int progress_text = 0x7f09029a;

  public static final int progressbar = 0x7f09029b;

  public static final int prompt_text = 0x7f09029c;

  public static final int qtoast_content = 0x7f09029d;

  public static final int quanxian = 0x7f09029e;

  public static final int quick_login_layout = 0x7f09029f;

  public static final int quick_login_mobile = 0x7f0902a0;

  public static final int quick_login_yanzhengma = 0x7f0902a1;

  public static final int quick_login_yzm = 0x7f0902a2;

  public static final int quit = 0x7f0902a3;

  public static final int radio = 0x7f0902a4;

  public static final int ratio = 0x7f0902a5;

  public static final int rectangles = 0x7f0902a6;

  public static final int recyclerView = 0x7f0902a7;

  public static final int recycler_view = 0x7f0902a8;

  public static final int refresh = 0x7f0902a9;

  public static final int refreshLayout = 0x7f0902aa;

  public static final int refreshProgress = 0x7f0902ab;

  public static final int register_getpwbtn = 0x7f0902ac;

  public static final int register_mobile = 0x7f0902ad;

  public static final int register_text = 0x7f0902ae;

  public static final int relate = 0x7f0902af;

  public static final int relateLayout = 0x7f0902b0;

  public static final int restart = 0x7f0902b1;

  public static final int restart_preview = 0x7f0902b2;

  public static final int returnId = 0x7f0902b3;

  public static final int return_scan_result = 0x7f0902b4;

  public static final int reveal = 0x7f0902b5;

  public static final int reverse = 0x7f0902b6;

  public static final int reverseSawtooth = 0x7f0902b7;

  /**
   * right is 0x7f0902b8, while RIGHT is 0x7f090011. Mixing them up yields a different id without
   * any error.
   */
  public static final int right = 0x7f0902b8;

  public static final int rightToLeft = 0x7f0902b9;

  public static final int right_bt = 0x7f0902ba;

  public static final int right_head_btn = 0x7f0902bb;

  public static final int right_icon = 0x7f0902bc;

  public static final int right_icon1 = 0x7f0902bd;

  public static final int right_img = 0x7f0902be;

  public static final int right_layout = 0x7f0902bf;

  public static final int right_side = 0x7f0902c0;

  public static final int right_text = 0x7f0902c1;

  public static final int right_version = 0x7f0902c2;

  public static final int rl_image_save = 0x7f0902c3;

  public static final int rl_layout = 0x7f0902c4;

  public static final int rootView = 0x7f0902c5;

  public static final int root_rl_layout = 0x7f0902c6;

  public static final int root_view = 0x7f0902c7;

  public static final int rotatedown = 0x7f0902c8;

  public static final int rotateup = 0x7f0902c9;

  public static final int rounded = 0x7f0902ca;

  public static final int row_arrow = 0x7f0902cb;

  public static final int row_check = 0x7f0902cc;

  public static final int row_des = 0x7f0902cd;

  public static final int row_image = 0x7f0902ce;

  public static final int row_index_key = 0x7f0902cf;

  public static final int row_name = 0x7f0902d0;

  public static final int row_tag = 0x7f0902d1;

  public static final int rtv_msg_tip = 0x7f0902d2;

  public static final int rv_msg_menu = 0x7f0902d3;

  /**
   * Lands at 0x7f0902d4, after rv_msg_menu (0x7f0902d3) and before save_non_transition_alpha
   * (0x7f0902d5), because 'L' in the second position sorts below 'a'.
   */
  public static final int sLayout_content = 0x7f0902d4;

  public static final int save_non_transition_alpha = 0x7f0902d5;

  public static final int save_overlay_view = 0x7f0902d6;

  public static final int sawtooth = 0x7f0902d7;

  public static final int scale = 0x7f0902d8;

  public static final int scannerBtn = 0x7f0902d9;

  public static final int screen = 0x7f0902da;

  public static final int scroll = 0x7f0902db;

  public static final int scrollIndicatorDown = 0x7f0902dc;

  public static final int scrollIndicatorUp = 0x7f0902dd;

  public static final int scrollView = 0x7f0902de;

  public static final int scrollable = 0x7f0902df;

  public static final int search_badge = 0x7f0902e0;

  public static final int search_bar = 0x7f0902e1;

  public static final int search_button = 0x7f0902e2;

  public static final int search_close_btn = 0x7f0902e3;

  public static final int search_edit_frame = 0x7f0902e4;

  public static final int search_empty = 0x7f0902e5;

  public static final int search_go_btn = 0x7f0902e6;

  public static final int search_keyword = 0x7f0902e7;

  public static final int search_layout = 0x7f0902e8;

  public static final int search_mag_icon = 0x7f0902e9;

  public static final int search_plate = 0x7f0902ea;

  public static final int search_result = 0x7f0902eb;

  public static final int search_src_text = 0x7f0902ec;

  public static final int search_view = 0x7f0902ed;

  public static final int search_voice_btn = 0x7f0902ee;

  public static final int secSplash = 0x7f0902ef;

  public static final int select_city = 0x7f0902f0;

  public static final int select_dialog_listview = 0x7f0902f1;

  public static final int selected = 0x7f0902f2;

  public static final int selection_type = 0x7f0902f3;

  public static final int shadow_view = 0x7f0902f4;

  public static final int share_btn_layout = 0x7f0902f5;

  public static final int share_item = 0x7f0902f6;

  public static final int share_layout = 0x7f0902f7;

  public static final int sharedValueSet = 0x7f0902f8;

  public static final int sharedValueUnset = 0x7f0902f9;

  public static final int shortcut = 0x7f0902fa;

  public static final int showCustom = 0x7f0902fb;

  public static final int showHome = 0x7f0902fc;

  public static final int showTitle = 0x7f0902fd;

  public static final int side_bar = 0x7f0902fe;

  public static final int side_tips = 0x7f0902ff;

  public static final int sign_in = 0x7f090300;

  public static final int sin = 0x7f090301;

  public static final int skipCollapsed = 0x7f090302;

  public static final int skip_button = 0x7f090303;

  public static final int skipped = 0x7f090304;

  public static final int slide = 0x7f090305;

  public static final int snackbar_action = 0x7f090306;

  public static final int snackbar_text = 0x7f090307;

  public static final int snap = 0x7f090308;

  public static final int snapMargins = 0x7f090309;

  public static final int software = 0x7f09030a;

  public static final int south = 0x7f09030b;

  public static final int spacer = 0x7f09030c;

  public static final int special_effects_controller_view_tag = 0x7f09030d;

  public static final int spinner = 0x7f09030e;

  public static final int spline = 0x7f09030f;

  public static final int split_action_bar = 0x7f090310;

  public static final int spread = 0x7f090311;

  public static final int spread_inside = 0x7f090312;

  public static final int spring = 0x7f090313;

  public static final int square = 0x7f090314;

  public static final int sr_refresh = 0x7f090315;

  public static final int src_atop = 0x7f090316;

  public static final int src_in = 0x7f090317;

  public static final int src_over = 0x7f090318;

  public static final int stack = 0x7f090319;

  public static final int standard = 0x7f09031a;

  public static final int start = 0x7f09031b;

  public static final int startHorizontal = 0x7f09031c;

  public static final int startToEnd = 0x7f09031d;

  public static final int startVertical = 0x7f09031e;

  public static final int start_msg_seting = 0x7f09031f;

  public static final int staticLayout = 0x7f090320;

  public static final int staticPostLayout = 0x7f090321;

  public static final int status_bar_latest_event_content = 0x7f090322;

  public static final int status_bar_view = 0x7f090323;

  public static final int status_view = 0x7f090324;

  public static final int stop = 0x7f090325;

  public static final int stretch = 0x7f090326;

  public static final int submenuarrow = 0x7f090327;

  public static final int submitBtn = 0x7f090328;

  public static final int submit_area = 0x7f090329;

  public static final int submit_btn = 0x7f09032a;

  public static final int subtitle = 0x7f09032b;

  public static final int supportScrollUp = 0x7f09032c;

  public static final int swipeRefresh = 0x7f09032d;

  public static final int switch_wifi_mode = 0x7f09032e;

  public static final int sys_info_recycler = 0x7f09032f;

  public static final int tabMode = 0x7f090330;

  public static final int tab_layout = 0x7f090331;

  public static final int tablet = 0x7f090332;

  public static final int tag_accessibility_actions = 0x7f090333;

  public static final int tag_accessibility_clickable_spans = 0x7f090334;

  public static final int tag_accessibility_heading = 0x7f090335;

  public static final int tag_accessibility_pane_title = 0x7f090336;

  public static final int tag_on_apply_window_listener = 0x7f090337;

  public static final int tag_on_receive_content_listener = 0x7f090338;

  public static final int tag_on_receive_content_mime_types = 0x7f090339;

  public static final int tag_screen_reader_focusable = 0x7f09033a;

  public static final int tag_state_description = 0x7f09033b;

  public static final int tag_transition_group = 0x7f09033c;

  public static final int tag_unhandled_key_event_manager = 0x7f09033d;

  public static final int tag_unhandled_key_listeners = 0x7f09033e;

  public static final int tag_window_insets_animation_callback = 0x7f09033f;

  public static final int tagsFlow = 0x7f090340;

  /**
   * The six numbered names take consecutive values 0x7f090341 to 0x7f090346, in digit order.
   */
  public static final int tb_city_1 = 0x7f090341;

  public static final int tb_city_2 = 0x7f090342;

  public static final int tb_city_3 = 0x7f090343;

  public static final int tb_city_4 = 0x7f090344;

  public static final int tb_city_5 = 0x7f090345;

  public static final int tb_city_6 = 0x7f090346;

  public static final int test_checkbox_android_button_tint = 0x7f090347;

  public static final int test_checkbox_app_button_tint = 0x7f090348;

  public static final int test_radiobutton_android_button_tint = 0x7f090349;

  public static final int test_radiobutton_app_button_tint = 0x7f09034a;

  public static final int text = 0x7f09034b;

  public static final int text1 = 0x7f09034c;

  public static final int text2 = 0x7f09034d;

  public static final int textEnd = 0x7f09034e;

  public static final int textSpacerNoButtons = 0x7f09034f;

  public static final int textSpacerNoTitle = 0x7f090350;

  public static final int textStart = 0x7f090351;

  public static final int textTop = 0x7f090352;

  public static final int textView = 0x7f090353;

  public static final int text_input_end_icon = 0x7f090354;

  public static final int text_input_error_icon = 0x7f090355;

  public static final int text_input_start_icon = 0x7f090356;

  public static final int text_view = 0x7f090357;

  /**
   * text_view1 to text_view6 occupy 0x7f090358 to 0x7f09035d. They come directly after text_view
   * (0x7f090357), since the bare name is a prefix of each of them.
   */
  public static final int text_view1 = 0x7f090358;

  public static final int text_view2 = 0x7f090359;

  public static final int text_view3 = 0x7f09035a;

  public static final int text_view4 = 0x7f09035b;

  public static final int text_view5 = 0x7f09035c;

  public static final int text_view6 = 0x7f09035d;

  public static final int textinput_counter = 0x7f09035e;

  public static final int textinput_error = 0x7f09035f;

  public static final int textinput_helper_text = 0x7f090360;

  public static final int textinput_placeholder = 0x7f090361;

  public static final int textinput_prefix_text = 0x7f090362;

  public static final int textinput_suffix_text = 0x7f090363;

  public static final int time = 0x7f090364;

  public static final int time_sel = 0x7f090365;

  public static final int title = 0x7f090366;

  public static final int titleDividerNoCustom = 0x7f090367;

  public static final int titleText = 0x7f090368;

  public static final int title_back = 0x7f090369;

  public static final int title_bar = 0x7f09036a;

  public static final int title_complete = 0x7f09036b;

  public static final int title_layout = 0x7f09036c;

  public static final int title_template = 0x7f09036d;

  public static final int title_tv = 0x7f09036e;

  public static final int toast_text = 0x7f09036f;

  public static final int toggle = 0x7f090370;

  public static final int toolbar_layout = 0x7f090371;

  /**
   * top is 0x7f090372, while TOP is 0x7f090018. Also separate from both of them is _top
   * (0x7f09001c), which differs by its leading '_'.
   */
  public static final int top = 0x7f090372;

  public static final int topPanel = 0x7f090373;

  public static final int touch_outside = 0x7f090374;

  public static final int transitionToEnd = 0x7f090375;

  public static final int transitionToStart = 0x7f090376;

  public static final int transition_current_scene = 0x7f090377;

  public static final int transition_layout_save = 0x7f090378;

  public static final int transition_position = 0x7f090379;

  public static final int transition_scene_layoutid_cache = 0x7f09037a;

  public static final int transition_transform = 0x7f09037b;

  /**
   * triangle (0x7f09037c) and TRIANGLE (0x7f09001b) are distinct fields with distinct values.
   */
  public static final int triangle = 0x7f09037c;

  public static final int tuangou_head_filter = 0x7f09037d;

  public static final int tv = 0x7f09037e;

  public static final int tv1 = 0x7f09037f;

  public static final int tvCityName = 0x7f090380;

  public static final int tvQuanGuo = 0x7f090381;

  public static final int tv_account = 0x7f090382;

  public static final int tv_adver = 0x7f090383;

  public static final int tv_agree = 0x7f090384;

  /**
   * Set to 0x7f090385 by the static block, between tv_agree (0x7f090384) and tv_bind_phone
   * (0x7f090386). The shorter tv_agree sorts first because it is a prefix of this name.
   */
  public static final int tv_agree_and_login;

  public static final int tv_bind_phone = 0x7f090386;

  public static final int tv_bottom = 0x7f090387;

  public static final int tv_browse_mode = 0x7f090388;

  public static final int tv_cancel = 0x7f090389;

  public static final int tv_captcha = 0x7f09038a;

  public static final int tv_center = 0x7f09038b;

  public static final int tv_close = 0x7f09038c;

  /**
   * Gets 0x7f09038d at class load, between tv_close (0x7f09038c) and tv_details (0x7f09038e).
   */
  public static final int tv_content;

  public static final int tv_details = 0x7f09038e;

  public static final int tv_disagree = 0x7f09038f;

  public static final int tv_error_msg = 0x7f090390;

  public static final int tv_finish = 0x7f090391;

  /**
   * Set to 0x7f090392, the value between tv_finish (0x7f090391) and tv_full (0x7f090393).
   */
  public static final int tv_forget_pwd;

  public static final int tv_full = 0x7f090393;

  /**
   * Set to 0x7f090394, between tv_full (0x7f090393) and tv_img_collection_guide (0x7f090395).
   */
  public static final int tv_get_verification_code;

  public static final int tv_img_collection_guide = 0x7f090395;

  public static final int tv_invitation_code = 0x7f090396;

  public static final int tv_invitation_tip = 0x7f090397;

  /**
   * Receives 0x7f090398, between tv_invitation_tip (0x7f090397) and tv_masked_mobile (0x7f090399).
   */
  public static final int tv_login;

  public static final int tv_masked_mobile = 0x7f090399;

  public static final int tv_message = 0x7f09039a;

  public static final int tv_new_msg_notice = 0x7f09039b;

  public static final int tv_new_version = 0x7f09039c;

  public static final int tv_next = 0x7f09039d;

  public static final int tv_notice_hint = 0x7f09039e;

  public static final int tv_notice_status = 0x7f09039f;

  /**
   * Set to 0x7f0903a0 by the static block, between tv_notice_status (0x7f09039f) and tv_others
   * (0x7f0903a1).
   */
  public static final int tv_ok;

  public static final int tv_others = 0x7f0903a1;

  public static final int tv_password = 0x7f0903a2;

  public static final int tv_phone = 0x7f0903a3;

  /**
   * Set to 0x7f0903a4, between tv_phone (0x7f0903a3) and tv_progres (0x7f0903a5).
   */
  public static final int tv_policy;

  public static final int tv_progres = 0x7f0903a5;

  public static final int tv_prompt = 0x7f0903a6;

  /**
   * Gets 0x7f0903a7, between tv_prompt (0x7f0903a6) and tv_send_code (0x7f0903a8). "captcha" sorts
   * before "code" at its second letter.
   */
  public static final int tv_send_captcha;

  public static final int tv_send_code = 0x7f0903a8;

  public static final int tv_sep1_txt = 0x7f0903a9;

  public static final int tv_sep2_txt = 0x7f0903aa;

  public static final int tv_sep3_txt = 0x7f0903ab;

  public static final int tv_setp1 = 0x7f0903ac;

  public static final int tv_setp2 = 0x7f0903ad;

  public static final int tv_setp3 = 0x7f0903ae;

  public static final int tv_ski = 0x7f0903af;

  public static final int tv_tab_title = 0x7f0903b0;

  public static final int tv_tag = 0x7f0903b1;

  public static final int tv_time = 0x7f0903b2;

  public static final int tv_time_sel = 0x7f0903b3;

  public static final int tv_title = 0x7f0903b4;

  public static final int tv_top = 0x7f0903b5;

  public static final int tv_version = 0x7f0903b6;

  /**
   * Set to 0x7f0903b7 at class load, the slot after tv_version (0x7f0903b6) and before txt_cancel
   * (0x7f0903b8).
   */
  public static final int tv_voice;

  public static final int txt_cancel = 0x7f0903b8;

  public static final int txt_msg = 0x7f0903b9;

  public static final int txt_title = 0x7f0903ba;

  public static final int type_code = 0x7f0903bb;

  public static final int type_iv = 0x7f0903bc;

  public static final int type_passwd = 0x7f0903bd;

  public static final int type_tv = 0x7f0903be;

  public static final int unchecked = 0x7f0903bf;

  public static final int uniform = 0x7f0903c0;

  public static final int unlabeled = 0x7f0903c1;

  public static final int unlogged_layout = 0x7f0903c2;

  public static final int up = 0x7f0903c3;

  public static final int useLogo = 0x7f0903c4;

  /**
   * used_city_1 to used_city_3 take 0x7f0903c5 to 0x7f0903c7. used_city_layout follows at
   * 0x7f0903c8 because a digit sorts below a lowercase letter.
   */
  public static final int used_city_1 = 0x7f0903c5;

  public static final int used_city_2 = 0x7f0903c6;

  public static final int used_city_3 = 0x7f0903c7;

  public static final int used_city_layout = 0x7f0903c8;

  public static final int user_icon = 0x7f0903c9;

  public static final int user_id = 0x7f0903ca;

  public static final int user_mobile = 0x7f0903cb;

  public static final int verify_code_view = 0x7f0903cc;

  public static final int vertical_only = 0x7f0903cd;

  public static final int view = 0x7f0903ce;

  public static final int viewPager = 0x7f0903cf;

  public static final int view_container = 0x7f0903d0;

  public static final int view_filter = 0x7f0903d1;

  public static final int view_line = 0x7f0903d2;

  public static final int view_offset_helper = 0x7f0903d3;

  public static final int view_one = 0x7f0903d4;

  public static final int view_other = 0x7f0903d5;

  public static final int view_pager = 0x7f0903d6;

  public static final int view_stub = 0x7f0903d7;

  public static final int view_transition = 0x7f0903d8;

  public static final int view_tree_lifecycle_owner = 0x7f0903d9;

  public static final int view_tree_saved_state_registry_owner = 0x7f0903da;

  public static final int view_tree_view_model_store_owner = 0x7f0903db;

  public static final int viewfinder_view = 0x7f0903dc;

  public static final int visible = 0x7f0903dd;

  public static final int visible_removing_fragment_view_tag = 0x7f0903de;

  public static final int vs_not_data = 0x7f0903df;

  public static final int vs_not_net = 0x7f0903e0;

  public static final int webView = 0x7f0903e1;

  public static final int web_frame = 0x7f0903e2;

  public static final int web_layout = 0x7f0903e3;

  public static final int web_view = 0x7f0903e4;

  public static final int west = 0x7f0903e5;

  public static final int withHeight = 0x7f0903e6;

  public static final int withText = 0x7f0903e7;

  public static final int withWidth = 0x7f0903e8;

  public static final int withinBounds = 0x7f0903e9;

  public static final int wrap = 0x7f0903ea;

  public static final int wrap_content = 0x7f0903eb;

  public static final int wrap_content_constrained = 0x7f0903ec;

  /**
   * Takes 0x7f0903ed, ahead of x_left (0x7f0903ee), because 'L' (0x4C) sorts below '_' (0x5F).
   */
  public static final int xListView = 0x7f0903ed;

  public static final int x_left = 0x7f0903ee;

  public static final int x_right = 0x7f0903ef;

  /**
   * Comes after x_right (0x7f0903ef) at 0x7f0903f0. Here '_' in x_right sorts below the lowercase
   * 'l' of xlistview.
   */
  public static final int xlistview_footer_content = 0x7f0903f0;

  public static final int xlistview_footer_hint_textview = 0x7f0903f1;

  public static final int xlistview_footer_progressbar = 0x7f0903f2;

  public static final int zero_corner_chip = 0x7f0903f3;

  public static final int zoomin = 0x7f0903f4;

  /**
   * The final slot. From ALT at 0x7f090000 to here at 0x7f0903f5 there are 0x3f5 + 1 = 1014
   * values, one for each of the 1014 fields declared above.
   */
  public static final int zoomout = 0x7f0903f5;

  // Assigned at class load rather than as compile-time constants.
  static {
    // Java requires each static blank final to be assigned exactly once before this block ends; a
    // missing or repeated assignment is a compile error. None of these assignments reads another
    // field, so their order among themselves does not change any result.
    btn_login = 0x7f09008a;
    cb_check = 0x7f09009a;
    ct_auth_privacy_layout = 0x7f0900e5;
    et_account = 0x7f090121;
    et_captcha = 0x7f090122;
    et_code = 0x7f090123;
    et_password = 0x7f090127;
    et_phone = 0x7f090128;
    et_phone_number = 0x7f090129;
    // Like every assignment here, this value fills the one slot its field's name takes in the
    // sorted sequence, 0x7f09012b for et_verification_code.
    et_verification_code = 0x7f09012b;
    ic_close = 0x7f09018d;
    iv_captcha = 0x7f0901c1;
    iv_clear_phone_number = 0x7f0901c2;
    iv_close = 0x7f0901c3;
    iv_pwd_show_hide = 0x7f0901d1;
    ll_check = 0x7f0901f2;
    ll_container = 0x7f0901f3;
    // The assignments from here on cover the tv_ names. Each uses the value that lies between its
    // two sorted neighbours above, for example 0x7f090385 between 0x7f090384 and 0x7f090386.
    tv_agree_and_login = 0x7f090385;
    tv_content = 0x7f09038d;
    tv_forget_pwd = 0x7f090392;
    tv_get_verification_code = 0x7f090394;
    tv_login = 0x7f090398;
    tv_ok = 0x7f0903a0;
    tv_policy = 0x7f0903a4;
    tv_send_captcha = 0x7f0903a7;
    // The last blank final to be set. Once the block finishes, all 26 blank finals hold their
    // values, and no code shown here writes to them again.
    tv_voice = 0x7f0903b7;
  }

  /**
   * Being private and the only constructor, it stops other classes from creating instances.
   * Everything here is reached through the static fields.
   */
  private R$id() {}
}
