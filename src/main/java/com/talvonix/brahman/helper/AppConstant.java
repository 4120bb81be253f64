/*
 * Holds the app's shared string values as public static fields: web service endpoint addresses,
 * storage key names, ad unit identifiers and user-facing messages. Almost every endpoint is
 * BASE_SERVICE_URL plus a relative path, so all of them move together when the base changes. The
 * base is read from a system property, so these fields are not compile-time constants. They are
 * computed once, in declaration order, when the class is first initialized, and every reader sees
 * the same strings after that.
 */
package com.talvonix.brahman.helper;

public class AppConstant {

    //Service urls
    /**
     * Read from the system property "brahman.service.url" when it is set (a run or a test points it
     * at its own server), else the service's own address.
     */
    public static final String BASE_SERVICE_URL = System.getProperty("brahman.service.url", "https://www.service.example/AIBA/api/v2/");

    /**
     * With a base of "B/" this becomes "B/account/sign_up". The base's trailing slash is what
     * separates it from the path, so a base set without one would join the two words directly.
     */
    public static final String KEY_REGISTER_MARRIED = BASE_SERVICE_URL + "account/sign_up";
    public static final String KEY_VERIFY_OTP = BASE_SERVICE_URL + "account/mobile_verification";
    public static final String KEY_LOGIN = BASE_SERVICE_URL + "account/login";
    public static final String KEY_FORGOT_PASSWORD = BASE_SERVICE_URL + "account/forgot_password";
    public static final String KEY_HELP = BASE_SERVICE_URL + "help";
    public static final String KEY_SEARCH = BASE_SERVICE_URL + "search";
    public static final String KEY_LOCAL = BASE_SERVICE_URL + "local";
    public static final String KEY_SEND_OTP = BASE_SERVICE_URL + "account/send_mobile_otp";
    public static final String KEY_UPDATE_IMAGE = BASE_SERVICE_URL + "account/change_profile_image";
    public static final String KEY_ADVERTISMETNT_LIST = BASE_SERVICE_URL + "advertisement/admin_advertisement_list";



    public static final String KEY_FAVOURITE = BASE_SERVICE_URL + "account/myFavUsers";
    /**
     * Ends with "lang_type=", so a caller must append the language code; appending "en" gives
     * "...other/subcast_list?lang_type=en".
     */
    public static final String KEY_SUBCASTLIST = BASE_SERVICE_URL + "other/subcast_list?lang_type=";
    /**
     * Unlike KEY_SUBCASTLIST, the language is already fixed to "en" here, so nothing should be
     * appended.
     */
    public static final String KEY_EDUCATION_ID = BASE_SERVICE_URL + "other/education_list?lang_type=en";
    /**
     * Ends with "?" and no parameter, so callers append their own name=value pairs. The same holds
     * for every constant below that ends in "?".
     */
    public static final String KEY_STATE_LIST = BASE_SERVICE_URL + "other/state_list?";
    public static final String KEY_CITY_LIST = BASE_SERVICE_URL + "other/city_list?";
    public static final String KEY_GOTRA_LIST = BASE_SERVICE_URL + "other/cast_type_list?";
    public static final String KEY_ADHYASH_LIST = BASE_SERVICE_URL + "other/adhyaksh_list";
    public static final String KEY_SCCIAL_TALENT = BASE_SERVICE_URL + "social/social_talent_list";
    public static final String KEY_GALVOLIO_BHAWAN = BASE_SERVICE_URL + "social/samajik_bhawan_list";
    public static final String KEY_UPDATE_PROFILE = BASE_SERVICE_URL + "account/update_profile";
    public static final String KEY_OTHER_PROFILE = BASE_SERVICE_URL + "account/getUserPublicDetailsByToken";
    public static final String KEY_NEIGHBOUR = BASE_SERVICE_URL + "search/find_neighbors";
    public static final String KEY_SEND_BLOOD_GROUP = BASE_SERVICE_URL + "account/send_blood_request";
    public static final String KEY_MARITAL_STATUS_LIST = BASE_SERVICE_URL + "other/marital_status_list?";
    public static final String KEY_CASTE_TYPE = BASE_SERVICE_URL + "other/unit_list";
    public static final String KEY_GET_TYPE_OCCUPATION = BASE_SERVICE_URL + "other/occupation_type_list_by_id?";
    public static final String KEY_ATTACHED_DOCUMENT = BASE_SERVICE_URL + "account/upload_document";
    public static final String KEY_REQUEST_STATUS = BASE_SERVICE_URL + "account/document_status?";
    public static final String KEY_DISTIONARY = BASE_SERVICE_URL + "search/search_dictionary";
    public static final String KEY_ADVERTISEMENT = BASE_SERVICE_URL + "advertisement/advertisement_request";
    public static final String KEY_HOROSCOPE = BASE_SERVICE_URL + "horoscope";
    /**
     * Points at account/login2, a different route from KEY_LOGIN, so switching a caller between
     * the two changes which server path it calls.
     */
    public static final String KEY_NEW_LOGIN = BASE_SERVICE_URL + "account/login2";
    public static final String KEY_NEW_REGISTER = BASE_SERVICE_URL + "account/register";
    /**
     * Ends with "token=", so the session token must be appended last; the language is already
     * fixed to "en" ahead of it. KEY_GET_PRIVACY_POLICY has the same shape.
     */
    public static final String KEY_GET_MY_PROFILE = BASE_SERVICE_URL + "account/getUserDetailsByToken?lang_type=en&token=";
    public static final String KEY_FAV_UNFAV_USERS = BASE_SERVICE_URL + "account/fav_unfav_user";
    public static final String KEY_NEW_MARITAL_STATUS = BASE_SERVICE_URL + "other/marital_status_list2?lang_type=en";
    public static final String KEY_HEIGHT_LIST = BASE_SERVICE_URL + "other/height_list?";
    public static final String KEY_BODY_COLOT = BASE_SERVICE_URL + "other/body_color_list?";
    public static final String KEY_GET_PRIVACY_POLICY = BASE_SERVICE_URL + "account/getUserPrivacyDetailbyToken?lang_type=en&token=";
    public static final String KEY_UPDATE_PRIVACY_POLICY = BASE_SERVICE_URL + "account/update_privacy_policy";
    public static final String KEY_CHAT = BASE_SERVICE_URL + "chat";
    public static final String KEY_SEND_CHAT_MESSAGE = BASE_SERVICE_URL + "chat/send_message";
    /**
     * Also ends with "token=", so the token is appended directly after it.
     */
    public static final String KEY_LOGOUT = BASE_SERVICE_URL + "account/logout?token=";
    public static final String KEY_BLOCK = BASE_SERVICE_URL + "account/block_unblock_user";
    public static final String KEY_POST_JOB = BASE_SERVICE_URL + "job/post_job";
    public static final String KEY_GET_JOB_LIST = BASE_SERVICE_URL + "job/get_job_list";
    public static final String KEY_DELETE_JOB = BASE_SERVICE_URL + "job/delete_job";
    public static final String KEY_TODAYS_BIRTHDAY =  BASE_SERVICE_URL + "other/today_birthday";
    public static final String KEY_TODAYS_ANNIVERSARYS = BASE_SERVICE_URL + "other/today_anniversary";
    public static final String KEY_GET_OCCUPATION_LIST = BASE_SERVICE_URL + "other/occupation_list?";
    /**
     * Submit, update and delete for businesses all sit under the "local/" path, the same prefix as
     * KEY_LOCAL and KEY_GET_LOCAL_CAT, so moving that route means changing all of them.
     */
    public static final String KEY_SUBMIT_BUISNESS = BASE_SERVICE_URL + "local/submit_business";
    public static final String KEY_NEW_UPDATE_BUINSNESS = BASE_SERVICE_URL + "local/update_business";
    public static final String KEY_DELETE_BUISSNESS = BASE_SERVICE_URL + "local/delete_business";

    public static final String KEY_GET_ALL_POST = BASE_SERVICE_URL + "post/all_post_list";
    public static final String KEY_CREATE_POST = BASE_SERVICE_URL + "post/create_post";
    public static final String KEY_DELETE_POST = BASE_SERVICE_URL + "post/delete_post";
    public static final String KEY_GET_LIKE_POST = BASE_SERVICE_URL + "post/like_unlike_post";
    public static final String KEY_POST_COMMENT = BASE_SERVICE_URL + "post/post_comment";
    public static final String KEY_GET_COMMENT_LIST = BASE_SERVICE_URL + "post/comment_list_by_post_id";
    public static final String KEY_DELETE_COMMENT = BASE_SERVICE_URL + "post/delete_comment";
    public static final String KEY_SHARE_POST = BASE_SERVICE_URL + "post/share_post";

    public static final String KEY_GET_LOCAL_CAT = BASE_SERVICE_URL + "local/get_local_category";

    /**
     * Unlike the endpoints above, this is a complete address that does not start from
     * BASE_SERVICE_URL, so the system property does not change it. All its query parameters are
     * already filled in, so nothing is appended.
     */
    public static final String KEY_SMS_URL = "http://sms.bulkfactory.in/sendSMS?username=Sample User&message=Your AIBA Password is: 123456&sendername=SBAIBA&smstype=TRANS&numbers=0000000000&apikey=YOUR_API_KEY";


    // Shared preference keys

    public static final String Shar_Token = "token";
    /**
     * These values are storage key names, not display text. Renaming a value means data saved
     * under the old name is no longer found. Some names contain spaces, and their case must match
     * exactly.
     */
    public static final String Shar_FCMTOKEN = "Fcm Token";
    public static final String Shar_DeviceId = "Device Id";
    public static final String Shar_Name = "userName";
    public static final String SHar_PageNo = "page_no";
    public static final String Shar_DOB = "DOB";
    public static final String Shar_Anniversary = "AniversaryDate";
    public static final String Shar_Age = "Age";
    public static final String Shar_State = "State";
    public static final String Shar_occuType = "occutype";
    public static final String Shar_city = "city";
    public static final String Shar_Occupation = "occupation";
    public static final String Shar_cubCasteId = "subCasteID";
    public static final String Shar_Gender = "gender";
    public static final String Shar_Address = "address";
    public static final String Shar_MaritalStatusId = "MaritalStatusId";
    public static final String Shar_CasteUnit = "CasteUnit";
    public static final String Shar_FatherName = "Father_Name";
    public static final String Shar_MotherName = "Mother_Name";
    public static final String Shar_Mobile = "mobilenumber";
    public static final String Shar_ParentMobileNo = "ParentNo";
    public static final String Shar_LifePartner = "LifePartner";
    public static final String Shar_bloodDonation = "bloodDonation";
    public static final String Shar_language = "language";
    public static final String Shar_lng = "lng";
    public static final String Shar_Lat = "Lat";
    public static final String SHar_Blood_Group = "Blood_Group";

    public static final String CONST_RESPONSE = "response";




    /**
     * Whatever is appended after "q=" becomes the map query, so free text should be URL-encoded
     * before it is appended.
     */
    public static final String GOTOMAP = "https://maps.google.com/?q=";

    /**
     * Ad unit identifiers, one constant per screen, so the value for one screen can be changed
     * without touching the others.
     */
    public static final String CONST_ADMOB = "ca-app-pub-0000000000000000/0000000000";

    public static final String CONST_ADMOB_FRAGMENT_DIRECTORY = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_FAV_LIST = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_LOCAL = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_SEARCH = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_BUSINESS_DETAILS = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_HELP_ME = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_GAMES1 = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_GAMES2 = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_FRAGMENT_GAMES3 = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_ACTIVITY_LOCAL_DATA = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_ACTIVITY_SELECTION = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_ACTIVITY_OTHERS_PROFILE = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_ACTIVITY_OTHERS_NOMAL_PROFILE = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_ACTIVITY_UPDATE_BUSNESS_DETIALS="ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_ACTIVITY_HEP_DETAILS = "ca-app-pub-0000000000000000/0000000000";



    public static final String CONST_ADMOB_HOROSCOP_MAIN = "ca-app-pub-0000000000000000/0000000000";
    public static final String CONST_ADMOB_HOME_2 = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Despite its name, this holds a value in the same ad unit identifier form as the constants
     * above, not display text.
     */
    public static final String CONST_HOROSCOPE_TEXT = "ca-app-pub-0000000000000000/0000000000";


    /**
     * Declared without final, so unlike the fields above these messages can be reassigned at
     * runtime, and every later reader sees the new text.
     */
    public static String NETWORK_ERROR = "An Error occurred while contacting the server. Please check your internet connection";
    public static String RECORD_NOT_FOUND = "No records found";

}
