/*
 * Builds the request URLs and POST parameter lists the app sends to its store backend, and parses
 * two list responses. Most URL builders start from GetUrlBase, which uses a per-install subdomain
 * saved in preferences when the multi-domain feature is valid and otherwise the store.url system
 * property. Most POST bodies are one JSON object wrapped in a single name-value pair named "in".
 * GET links either append raw query parameters or pass JSON through encodeQueryValue, Uri.encode
 * or encodeUrl. Credentials and the logged-in customer are read from Pref at call time, while the
 * class itself keeps no mutable state.
 */
package com.mivanix.API;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkMaker {
    /////////////////////////Public param
    //// Login
    private static final String Get_Login = "GET_login";
    /**
     * Public JSON key for a username. Besides login, the order, coupon, SMS recovery and
     * registration builders below put usernames under it.
     */
    public static final String Get_Login_User_name = "nameKarbari";
    /**
     * Public JSON key for a password, paired with Get_Login_User_name. The same string is held by
     * PUT_Register_Update_Password and written literally in ValuePair_PUT_customer_cf and
     * ValuePair_Submit_CodeReagent.
     */
    public static final String Get_Login_Password = "ramz";
    //// Forget Password
    private static final String Forget = "hami_forget";
    private static final String Forget_UserName = "nameKarbari";
    //// Change Password
    private static final String ChangePass = "hami_changepass";
    private static final String ChangePass_UserName = "nameKarbari";
    private static final String ChangePass_OldPass = "old_ramz";
    private static final String ChangePass_NewPass = "new_ramz";
    //// Get Order
    private static final String Get_Order = "GET_order";
    /**
     * Also used as the customer key in the order body built by getShippingMethodsParms, where a
     * guest gets -1.
     */
    private static final String Get_Order_CutomerId = "customer_id";
    private static final String Get_Order_OrderId = "order_id";
    //// GET orderpay
    private static final String GET_orderpay = "GET_orderpay";
    private static final String GET_orderpay_OrderId = "order_id";
    private static final String GET_orderpay_OrderKey = "order_key";
    /**
     * Query key that carries the order_ver argument in Link_GET_Orderpay.
     */
    private static final String GET_orderpay_Ver = "order_ver";
    /////// version Plugin
    public static final String Ver_Pelagin1_3 = "1.3";
    /////// Get api key
    private static final String GET_ApiKey = "api_key";
    /////// Put : Register Update
    private static final String PUT_Register_Update = "PUT_customer";
    /////// Put : Service Register Update
    private static final String PUT_Register_Update_Id = "id";
    private static final String PUT_Register_Update_Password = "ramz";
    private static final String PUT_Register_Update_First_name = "first_name";
    private static final String PUT_Register_Update_Last_name = "last_name";
    private static final String PUT_Register_Update_Phone = "phone";
    private static final String PUT_Register_Update_Address = "address";
    private static final String PUT_Register_Update_City = "city";
    private static final String PUT_Register_Update_State = "state";
    private static final String PUT_Register_Update_Postcode = "postcode";


    /**
     * get Link Get Payment Methods
     */
    public static String getPaymentMethodsURL(Context context) {
        return (GetUrlBase(context) + "/?GET_pay_methods");
    }

    /**
     * Expects a JSON object whose payment_methods array holds one entry per method; each entry is
     * read as a string and passed to ObjOrderPaymentMethod.initFromJson. A JSONException is only
     * printed, so the caller gets whatever was added before the failure: an unparsable body or
     * missing array gives an empty list, and a bad third entry gives a list of two.
     */
    public static List<ObjOrderPaymentMethod> getPaymentMethodsParse(String value) {
        List<ObjOrderPaymentMethod> paymentMethods = new ArrayList<>();
        try {
            JSONObject jObjectpayment_methods = new JSONObject(value);
            JSONArray jArrayPaymentMethods = jObjectpayment_methods.getJSONArray("payment_methods");
            for (int i = 0; i < jArrayPaymentMethods.length(); i++) {
                String itemJson = jArrayPaymentMethods.getString(i);
                ObjOrderPaymentMethod temp = ObjOrderPaymentMethod.initFromJson(itemJson);
                paymentMethods.add(temp);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return paymentMethods;
    }

    /**
     * get Link Get Shipping Methods
     */
    public static String getShippingMethodsURL(Context context) {
        return (GetUrlBase(context) + "/?GET_shipping_methods");
    }

    /**
     * Same pattern as getPaymentMethodsParse but reads the rates array into ObjOrderShippingMethod
     * entries. A malformed body yields an empty or partial list instead of an exception.
     */
    public static List<ObjOrderShippingMethod> getShippingMethodsParse(String value) {
        List<ObjOrderShippingMethod> shippingMethods = new ArrayList<>();
        try {
            JSONObject jObjectshipping_methods = new JSONObject(value);
            JSONArray jArrayShippingMethods = jObjectshipping_methods.getJSONArray("rates");
            for (int i = 0; i < jArrayShippingMethods.length(); i++) {
                String itemJson = jArrayShippingMethods.getString(i);
                ObjOrderShippingMethod temp = ObjOrderShippingMethod.initFromJson(itemJson);
                shippingMethods.add(temp);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return shippingMethods;
    }

    /**
     * get parms  Get Shipping Methods
     *
     * @throws JSONException
     */
    public static ArrayList<NameValuePair> getShippingMethodsParms(Context c, ObjOrder order) throws JSONException {
        // Builds the whole order as one JSON object and returns it as a single "in" pair; unlike
        // most builders here, JSONException reaches the caller. payment_method, shipping_method,
        // items, billing_address, shipping_address, coupon and meta on the order are all
        // dereferenced, so each must be non-null.
        JSONObject jObjectParent = new JSONObject();


        /**
         * Payment Method
         */
        jObjectParent.put("payment_method", order.payment_method.id);
        jObjectParent.put("payment_method_title", order.payment_method.title);

        /**
         * Shipping Method
         */
        {
            // The chosen shipping method is sent as a one-element shipping_lines array, mapping id
            // to method_id, label to method_title and cost to total.
            JSONObject jObjectShipping = new JSONObject();
            jObjectShipping.put("method_id", order.shipping_method.id);
            jObjectShipping.put("method_title", order.shipping_method.label);
            jObjectShipping.put("total", order.shipping_method.cost);

            JSONArray shipping = new JSONArray();
            shipping.put(jObjectShipping);
            jObjectParent.put("shipping_lines", shipping);
        }
        /**
         * Items
         */
        {
            // Side effect: every item in the caller's order loses its product reference before the
            // list is serialized, and it is not restored afterwards.
            for (ObjOrderItem objItem : order.items) {
                objItem.setProduct(null);
            }
            JSONArray jArrayItems = new JSONArray(ObjOrderItem.listToJson(order.items));
            jObjectParent.put("items", jArrayItems);
        }

        /**
         * Addresses
         */
        {
            JSONObject jObjectBilling = new JSONObject(order.billing_address.toJson());
            jObjectParent.put("billing", jObjectBilling);
            JSONObject jObjectShipping = new JSONObject(order.shipping_address.toJson());
            jObjectParent.put("shipping", jObjectShipping);

        }


        // A coupon id of 0 means no coupon, so coupon_lines is left out entirely rather than sent
        // empty. Any other id, negative included, adds a one-element array.
        if (order.coupon.id != 0) {
            JSONObject jObjectCoupon = new JSONObject(order.coupon.toJson());
            JSONArray jArrayCoupon = new JSONArray();
            jArrayCoupon.put(jObjectCoupon);
            jObjectParent.put("coupon_lines", jArrayCoupon);
        }


        Pref pref = new Pref(c);
        // Login state is read at call time. When pref_islogin2 is true, the stored customer JSON
        // supplies id and username through ObjCustomer.GetCustomer, and the saved password is
        // added. Otherwise customer_id is -1 and no credentials are sent.
        if (pref.GetValue("pref_islogin2", false)) {
            ObjCustomer cu = ObjCustomer.GetCustomer(new Pref(c).GetValue("pref_infologin2", ""));
            jObjectParent.put(Get_Order_CutomerId, cu.Id);
            jObjectParent.put(Get_Login_User_name, cu.GetUsername());

            jObjectParent.put(Get_Login_Password, pref.GetValue("pref_passlogin", ""));

        } else {
            jObjectParent.put(Get_Order_CutomerId, -1);

        }


        jObjectParent.put("customer_note", order.customer_note);


        JSONArray jArrayMetas = new JSONArray(ObjOrderMeta.listToJson(order.meta));
        jObjectParent.put("meta", jArrayMetas);

        // set_paid is sent as true for every order, whatever the payment method.
        jObjectParent.put("set_paid", true);

        /**
         * Dokan marketplace
         */
        jObjectParent.put("dokan", FeatureValidation.isValid("F-dokan"));
        // The marketplace and wallet flags follow FeatureValidation on each call; discount_module
        // is fixed false, as in getApplyCouponParms.
        jObjectParent.put("discount_module", false);

        jObjectParent.put("wallet", (FeatureValidation.isValid("F-woo-wallet") ? true : false));

        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jObjectParent.toString()));
        return pairs;
    }

    /**
     * get Link Submit Order
     */
    public static String getSubmitOrderURL(Context c) {
        return (GetUrlBase(c) + "/?POST_order");
    }

    /**
     * get Link Apply Coupon
     */
    public static String getApplyCouponURL(Context c) {
        return (GetUrlBase(c) + "/?woo2app_coupon");
    }

    /**
     * Sends cart items, the coupon code and the given credentials in one JSON body. A
     * JSONException is printed and the partly filled object is still sent, so the fields after the
     * failing put are simply missing.
     */
    public static ArrayList<NameValuePair> getApplyCouponParms(Context context, String coupon_code, String user_name, String password_user, List<ObjOrderItem> items) {
        JSONObject jsonObjectParms = new JSONObject();
        try {
            jsonObjectParms.put("items", new JSONArray(ObjOrderItem.listToJson(items)));
            jsonObjectParms.put("coupon_code", coupon_code);
            jsonObjectParms.put(LinkMaker.Get_Login_User_name, user_name);
            jsonObjectParms.put(LinkMaker.Get_Login_Password, password_user);
            jsonObjectParms.put("discount_module", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jsonObjectParms.toString()));
        return pairs;
    }


    /**
     * get Link  Get record Mobile Number
     */
    public static String Link_GET_VerifySms(Context context) {

        return GetUrlBase(context) + "/mr2app/register_sms";
    }

    /**
     * Returns a GET link rather than a body. The username goes into a JSON object that is
     * form-encoded as the in query value; user u1 gives ?in=%7B%22nameKarbari%22%3A%22u1%22%7D.
     */
    public static String getRecoveryPasswordWithSMS(Context context, String userName) {
        JSONObject jsonObjectParms = new JSONObject();
        try {
            jsonObjectParms.put(LinkMaker.Get_Login_User_name, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObjectParms.toString();
        String link = GetUrlBase(context) + "/mr2app/generate_password";
        link += "?in=" + encodeQueryValue(param);
        return link;
    }

    /**
     * get Link  Get Order Form
     */
    public static String GetOrder_Form(Context context) {

        return GetUrlBase(context) + "/mr2app/get_order_form";
    }

    /**
     * get Link  Register Form
     */
    public static String GetRegister_Form(Context context) {

        return GetUrlBase(context) + "/mr2app/get_register_form";
    }


    /**
     * get Link POST Customer
     */
    public static String Link_POST_Customer2(Context context) {

        return GetUrlBase(context) + "/mr2app/register";
    }

    /**
     * get Link PUT Customer
     */
    public static String Link_PUT_Customer(Context context) {
        return GetUrlBase(context) + "/mr2app/user_edit";

    }


    /**
     * Renames registration keys in place. user_login and user_pass are read, with an absent or
     * JSON-null value giving an empty string, then removed and written back under
     * Get_Login_User_name and Get_Login_Password. Example:
     * {"user_login":"a","user_pass":"b","email":"e"} becomes
     * {"email":"e","nameKarbari":"a","ramz":"b"}. The caller's object is changed, and a
     * JSONException is swallowed without output.
     */
    public static ArrayList<NameValuePair> ValuePair_POST_customer_cf(JSONObject objjCustomer) {

        try {
            String User_login = "";
            if (!objjCustomer.isNull("user_login")) {
                User_login = objjCustomer.getString("user_login");
            }

            String user_pass = "";
            if (!objjCustomer.isNull("user_pass")) {
                user_pass = objjCustomer.getString("user_pass");
            }

            // The removals are needed because the new keys differ from the old ones; without them
            // both pairs would be sent.
            objjCustomer.remove("user_login");
            objjCustomer.remove("user_pass");

            objjCustomer.put(LinkMaker.Get_Login_User_name, User_login);
            objjCustomer.put(LinkMaker.Get_Login_Password, user_pass);
        } catch (JSONException e) {
        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", objjCustomer.toString()));
        return pairs;
    }


    /**
     * Writes userLogin under ID and userPass under ramz directly into the caller's object,
     * replacing any values already there, then sends the object as the in field.
     */
    public static ArrayList<NameValuePair> ValuePair_PUT_customer_cf(String userLogin, String userPass, JSONObject objCustomer) {
        try {
            objCustomer.put("ID", userLogin);
            objCustomer.put("ramz", userPass);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", objCustomer.toString()));
        return pairs;
    }


    /**
     * Sends only the mobile number, wrapped as {"mobile": ...} in the in field.
     */
    public static ArrayList<NameValuePair> ValuePair_GET_VerifySms(String mobile_numberl) {

        JSONObject jValuePair = null;

        try {
            jValuePair = new JSONObject();
            jValuePair.put("mobile", mobile_numberl);


        } catch (Exception e) {
            e.printStackTrace();

        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }

    /**
     * get Link Update Register
     */
    public static String Link_PUT_Customer_Update(Context context) {


        return (GetUrlBase(context) + "/?" + PUT_Register_Update);
    }

    /**
     * get Link  Get OrderPay
     */
    public static String Link_GET_Orderpay(Context context, String order_id, String order_key, String order_ver) {
        // Order id, key and version are inserted unescaped. api_key comes from the stored login:
        // username and password are joined with "$", Base64-encoded without line breaks, then
        // form-encoded because Base64 output may contain +, / and =. Example: user u and password
        // p give u$p, whose Base64 is dSRw.
        Pref pref = new Pref(context);
        return (GetUrlBase(context) + "/?" + GET_orderpay + "&" + GET_orderpay_OrderId + "=" + order_id +
                "&" + GET_orderpay_OrderKey + "=" + order_key +
                "&" + GET_orderpay_Ver + "=" + order_ver +
                "&" + GET_ApiKey + "=" + encodeQueryValue(Base64.encodeToString((pref.GetValue("pref_userlogin", "") + "$" + pref.GetValue("pref_passlogin", "")).getBytes(), Base64.NO_WRAP)));
    }




    /**
     * Unlike the slash form most links use, the query follows the base directly as
     * ?hami_forget&in=..., with the username JSON form-encoded.
     */
    public static String getRecoveryPasswordWithEmail(Context context, String userName) {
        JSONObject jsonObjectParms = new JSONObject();
        try {
            jsonObjectParms.put(Forget_UserName, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (GetUrlBase(context) +
                "?" + Forget + "&in=" + encodeQueryValue(jsonObjectParms.toString()));
    }

    public static String getChengePassURL(Context context) {
        return (GetUrlBase(context) + "?" + ChangePass);
    }

    /**
     * Username, old password and new password travel together in one JSON body sent as the in
     * field.
     */
    public static ArrayList<NameValuePair> getChengePassParms(Context context, String username, String oldPassword, String newPassword) {
        JSONObject jsonObjectParms = new JSONObject();
        try {
            jsonObjectParms.put(ChangePass_UserName, username);
            jsonObjectParms.put(ChangePass_OldPass, oldPassword);
            jsonObjectParms.put(ChangePass_NewPass, newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jsonObjectParms.toString()));
        return pairs;
    }

    /**
     * Form-encodes with URLEncoder, so a space becomes + rather than the %20 that Uri.encode
     * gives. If UTF-8 were unsupported, the raw value is returned. Example: {"a":1} becomes
     * %7B%22a%22%3A1%7D.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String Link_GET_login(Context context) {

        return (GetUrlBase(context) + "/?" + Get_Login);
    }

    public static String Link_GET_order(Context context) {

        return (GetUrlBase(context) + "/?" + Get_Order);
    }

    /**
     * get Link Setting App
     */
    public static String GetLinkSetting(Context c) {
        return (GetUrlBase(c) + "/?GET_setting");
    }

    /**
     * Get Link Product All
     */
    public static String getProductLINK(Context c, int Count, int Page, String orderBy, String author) {
        // orderBy is appended raw after & and must be a full key=value fragment; author is not
        // escaped. Example: Count 10, Page 2, an empty author and orderBy orderby=date give
        // &count=10&page=2&author=&orderby=date.
        String params =
                "&count=" + Count +
                        "&page=" + Page +
                        "&author=" + author +
                        "&" + orderBy;
        return (GetUrlBase(c) + "/?woo2app_product_all" + params);
    }

    /**
     * get Link Product Cats
     */
    public static String getProductCatsLINK(Context c, int Count, int Page, String CatID, String orderBy, String author) {
        // Only the category id is form-encoded, and the raw id is kept if encoding fails. The
        // other parameters are built as in getProductLINK.
        try {
            CatID = URLEncoder.encode(CatID, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params =
                "&count=" + Count +
                        "&page=" + Page +
                        "&cat=" + CatID +
                        "&author=" + author +
                        "&" + orderBy;
        return (GetUrlBase(c) + "/?woo2app_product_cat" + params);
    }

    /**
     * Uses the same woo2app_product_cat endpoint as category listing, but filters by a
     * form-encoded tag and sends no author.
     */
    public static String getProductTagLINK(Context c, int Count, int Page, String tag, String orderBy) {
        try {
            tag = URLEncoder.encode(tag, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params =
                "&count=" + Count +
                        "&page=" + Page +
                        "&tag=" + tag +
                        "&" + orderBy;
        return (GetUrlBase(c) + "/?woo2app_product_cat" + params);
    }

    /**
     * get Link Product Cats
     */
    public static String getProductCats(Context c) {
        return (GetUrlBase(c) + "/?woocats");
    }

    public static String getCustomeProductCats(Context c) {
        return (GetUrlBase(c) + "/mr2app/?plugin_category");

    }

    public static String getProductCats_Vendor(Context c,int id_vendor) {
        return (GetUrlBase(c) + "/mr2app/GetCatVendors/?store_id="+id_vendor);

    }

    public static String getVendor(Context c) {
        return (GetUrlBase(c) + "/mr2app/GetVendors");
    }

    public static String getVendorComments(Context c,int id_vendor) {
        return (GetUrlBase(c) + "/mr2app/GetStoreReview/?store_id="+id_vendor);
    }

    public static String Post_Send_CntVendor(Context c) {
        return (GetUrlBase(c) + "/mr2app/SubmitReview");
    }

    /**
     * Slug and term travel as a form-encoded JSON in value, with term under the key taxonomy.
     */
    public static String Getfeature(Context context, String slug,String term) {
        JSONObject jValuePair = new JSONObject();
        try {
            jValuePair.put("slug", slug);
            jValuePair.put("taxonomy", term);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (GetUrlBase(context) + "/mr2app/category_feature/?in=" + encodeQueryValue(jValuePair.toString()));
    }

    /**
     * get Link Product Redirect to Wordpress
     */
    public static String getPostSiteUrl(Context c, String PostID) {
        return (GetUrlBase(c) + "/?p=" + PostID);
    }

    /**
     * get Link Product Similar
     */
    public static String getProductSimilar(Context c, String ids) {
        return (GetUrlBase(c) + "/?woo2app_related&ids=" + ids);
    }

    /**
     * get Link Product Search
     */
    public static String getSearch(Context c, String word) {
        // The word is percent-encoded once by Uri.encode, and encodeUrl then leaves those %
        // escapes alone because % is in its allowed set. The query starts with an empty
        // woo2app_product_search value, so "red hat" gives
        // ...woo2app_product_search=&search_word=red%20hat.
        String params =
                "&search_word=" + Uri.encode(word);
        return (encodeUrl(
                GetUrlBase(c) +
                        "/?woo2app_product_search=" + params
        ));
    }

    /**
     * The in value is hand-built JSON that is not escaped before encodeUrl, which turns braces and
     * quotes into %7B, %7D and %22 but keeps colons and commas. Example: 10, 20 and 5 give
     * {"Count":10,"LastCount":20,"Post_id":5}.
     */
    public static String getCommentLINK(Context c, int count, int lastCount, int postId) {
        String parms = "{\"Count\":" + count + ",\"LastCount\":" +
                lastCount + ",\"Post_id\":" + postId + "}";
        return (encodeUrl(
                GetUrlBase(c) +
                        "?gcomments_woo" +
                        "&in=" + parms));
    }

    /**
     * The page is fixed at 1 in the JSON, and comments are selected by user_id instead of Post_id.
     * Encoding is otherwise as in getCommentLINK.
     */
    public static String getCommentUserLINK(Context c, int count, int lastCount, int userId) {
        String parms = "{\"Count\":" + count + ",\"Page\":1,\"user_id\":" +
               userId + "}";
        return (encodeUrl(
                GetUrlBase(c) +
                        "?gcomments_woo" +
                        "&in=" + parms));
    }


    /**
     * Uses the same hand-built JSON and encoding as getCommentLINK, but against gpost and keyed by
     * user_id.
     */
    public static String getPostUserLINK(Context c, int count, int lastCount, int userId) {
        String parms = "{\"Count\":" + count + ",\"LastCount\":" +
                lastCount + ",\"user_id\":" + userId + "}";
        return (encodeUrl(
                GetUrlBase(c) +
                        "?gpost" +
                        "&in=" + parms));
    }

    /**
     * Send Comment Post
     */
    public static String sendCommentLINK(Context c, int comment_post_ID, String comment_author,
                                         String comment_author_email, String comment_author_url,
                                         String comment_content, int comment_parent, int user_id,
                                         String comment_type, String comment_agent, JSONObject comment_meta) {
        // All comment fields go into one JSON object, with comment_meta nested as an object rather
        // than a string. The JSON is Uri.encoded first, and the outer encodeUrl does not escape
        // the resulting % sequences again.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_post_id", comment_post_ID);
            jsonObject.put("comment_author", comment_author);
            jsonObject.put("comment_author_email", comment_author_email);
            jsonObject.put("comment_author_url", comment_author_url);
            jsonObject.put("comment_content", comment_content);
            jsonObject.put("comment_parent", comment_parent);
            jsonObject.put("user_id", user_id);
            jsonObject.put("comment_type", comment_type);
            jsonObject.put("comment_agent", comment_agent);
            jsonObject.put("comment_meta", comment_meta);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encodeUrl(
                GetUrlBase(c) + "?scomments_woo" + "&in=" + Uri.encode(jsonObject.toString()));
    }

    /**
     * A fixed absolute URL that does not depend on GetUrlBase or on preferences.
     */
    public static String GetLink_RegisterOneSignal() {
        return ("https://mr2app.com/api/register_one_signal");
    }


    /**
     * Percent-encodes a whole URL but keeps the listed characters, plus letters, digits and
     * Uri.encode's defaults, so :, /, ?, & and = keep their roles. Because % is allowed, text
     * escaped earlier is not escaped twice, while spaces, braces and double quotes are escaped.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

    }

    public static String getShopTime(Context context) {
        return GetUrlBase(context) + "/mr2app/time_category";
    }

    /**
     * The base is chosen on every call. With F-multi-domain not valid, GetUrlMain is used. With it
     * valid, the subdomain_url preference wins unless it is an empty string, in which case
     * GetUrlMain is used again.
     */
    public static String GetUrlBase(Context c) {

        Pref pref = new Pref(c);
        if (!FeatureValidation.isValid("F-multi-domain"))
            return GetUrlMain();

        String UrlCustom = pref.GetValue("subdomain_url", "");

        return UrlCustom.equals("") ? GetUrlMain() : UrlCustom;
    }

    public static String GetUrlMain() {
        // Reads the store.url system property, falls back to a built-in default, and passes the
        // result through stringTransform.
        return stringTransform(System.getProperty("store.url", "https://3tr.ir/"));
    }


    public static String Link_POST_Customer_Google(Context context) {

        return GetUrlBase(context) + "/?woo2app_google_sign_in";
    }


    public static String Get_Stock_Wallet(Context context,String user_id) {

        // The user id is appended unescaped, and the query follows the base with no slash.
        return GetUrlBase(context) + "?woo2app_current_balance&u_id="+user_id;
    }

    public static String Get_TA_Wallet(Context context,String user_id) {

        return GetUrlBase(context) + "?get_transaction_woo_wallet&u_id="+user_id ;
    }


    public static String GetSubmit_CodeReagent(Context context) {
        return GetUrlBase(context) + "/mr2app/apply_icode";
    }

    public static String GetMake_Icode(Context context) {
        return GetUrlBase(context) + "/mr2app/make_icode";
    }

    public static String Get_Icode(Context context) {
        return GetUrlBase(context) + "/mr2app/get_icode";
    }



    /**
     * Sends only the user id as {"uid": ...} in the in field.
     */
    public static ArrayList<NameValuePair> ValuePair_Get_Icode(String uid) {

        JSONObject jValuePair = null;

        try {
            jValuePair = new JSONObject();
            jValuePair.put("uid", uid);



        } catch (Exception e) {
            e.printStackTrace();

        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }

    /**
     * Builds the same body as ValuePair_Get_Icode.
     */
    public static ArrayList<NameValuePair> ValuePair_Make_Icode(String uid) {

        JSONObject jValuePair = null;

        try {
            jValuePair = new JSONObject();
            jValuePair.put("uid", uid);



        } catch (Exception e) {
            e.printStackTrace();

        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }

    /**
     * The invitor code goes with the user's credentials under the literal keys nameKarbari and
     * ramz, the same strings as Get_Login_User_name and Get_Login_Password.
     */
    public static ArrayList<NameValuePair> ValuePair_Submit_CodeReagent(String userlog ,String userpass ,String invitor) {

        JSONObject jValuePair = null;

        try {
            jValuePair = new JSONObject();
            jValuePair.put("nameKarbari", userlog);
            jValuePair.put("ramz", userpass);
            jValuePair.put("invitor", invitor);



        } catch (Exception e) {
            e.printStackTrace();

        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }

    /**
     * Unlike the other builders, returns ten plain form fields in a fixed order, with no JSON and
     * no in wrapper; each value is passed through as given.
     */
    public static ArrayList<NameValuePair> ValuePair_RegisterOneSignal(String app_id,String identifier,String device_type,String language,String game_version,String device_model,String device_os,String login,String user_id,String user_name) {

        ArrayList<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("app_id", app_id));
        pairs.add(new BasicNameValuePair("identifier", identifier));
        pairs.add(new BasicNameValuePair("device_type", device_type));
        pairs.add(new BasicNameValuePair("language", language));
        pairs.add(new BasicNameValuePair("game_version", game_version));

        pairs.add(new BasicNameValuePair("device_model", device_model));
        pairs.add(new BasicNameValuePair("device_os", device_os));
        pairs.add(new BasicNameValuePair("login", login));
        pairs.add(new BasicNameValuePair("user_id", user_id));
        pairs.add(new BasicNameValuePair("user_name", user_name));

        return pairs;
    }


    /**
     * Title and details are form-encoded before going into the JSON, so a space in the review
     * reaches the server as + inside the JSON string. If that encoding fails, the key is left out
     * and the rest is still sent. Rating and ids go in as plain strings.
     */
    public static ArrayList<NameValuePair> ValuePair_Send_CntVendor(String id_user ,String rate ,String review,
                                                                    String desc,String id_vendor) {

        JSONObject jValuePair = new JSONObject();

        try {
            jValuePair.put("u_id", id_user);
            jValuePair.put("rating", rate);
            jValuePair.put("store_id", id_vendor);
            try {
                jValuePair.put("dokan-review-title", URLEncoder.encode(review,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                jValuePair.put("dokan-review-details", URLEncoder.encode(desc,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }





    /**
     * Sends the result array of catParam as filter and keeps its exist flag. On failure the body
     * depends on where parsing stopped. Unparsable input sends {}. Input that parses but lacks
     * result or exist is sent unchanged, because jFilterParent still holds the parsed object.
     */
    public static ArrayList<NameValuePair> ValuePair_GET_ProductCat(String catParam) {
        JSONObject jFilterParent = new JSONObject();

        try {
            jFilterParent = new JSONObject(catParam);

            JSONArray jArrayCats = jFilterParent.getJSONArray("result");
            Boolean feature_exist = jFilterParent.getBoolean("exist");

            jFilterParent = new JSONObject();
            jFilterParent.put("filter", jArrayCats);
            jFilterParent.put("exist",feature_exist);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jFilterParent.toString()));
        return pairs;
    }


    /**
     * The sign-in token is sent as id_token in the in field.
     */
    public static ArrayList<NameValuePair> ValuePair_POST_customer(String AccessToken) {

        JSONObject jValuePair = null;

        try {
            jValuePair = new JSONObject();
            jValuePair.put("id_token", AccessToken);

        } catch (Exception e) {
            e.printStackTrace();

        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }

    /**
     * Nests both ids under filter, for example {"filter":{"customer_id":"3","order_id":"9"}}, with
     * both kept as the strings passed in. Returns null if any step throws, so callers must check
     * the result.
     */
    public static ArrayList<NameValuePair> ValuePair_GetOrder(String customerId,String orderId) {
        try {
            JSONObject jFilterChild = new JSONObject();
            jFilterChild.put("customer_id",customerId);
            jFilterChild.put("order_id",orderId);

            JSONObject jFilterParent = new JSONObject();
            jFilterParent.put("filter", jFilterChild);
            ArrayList<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("in", jFilterParent.toString()));
            return pairs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * id goes in as a number, and phone and postcode go in raw. First and last name, address, city
     * and state are form-encoded inside the JSON, and the password is stored under ramz through
     * PUT_Register_Update_Password.
     */
    public static ArrayList<NameValuePair> ValuePair_PUT_Customer_Update(int id,String ramz,String name,String lname,String phone,String address,String city,String state,String postcode) {

        JSONObject jValuePair = null;

        try {
            jValuePair = new JSONObject();
            jValuePair.put(PUT_Register_Update_Id, id);
            jValuePair.put(PUT_Register_Update_Password, ramz);
            jValuePair.put(PUT_Register_Update_First_name,URLEncoder.encode( name,"utf-8"));
            jValuePair.put(PUT_Register_Update_Last_name, URLEncoder.encode(lname,"utf-8"));
            jValuePair.put(PUT_Register_Update_Phone, (phone));
            jValuePair.put(PUT_Register_Update_Address,URLEncoder.encode( address, "utf-8"));
            jValuePair.put(PUT_Register_Update_City, URLEncoder.encode(city,"utf-8"));
            jValuePair.put(PUT_Register_Update_State, URLEncoder.encode(state, "utf-8"));
            jValuePair.put(PUT_Register_Update_Postcode, postcode);

        } catch (Exception e) {
            e.printStackTrace();

        }


        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("in", jValuePair.toString()));

        return pairs;
    }


    public static String getPostByID(Context c, int ID) {
        // Example: ID 7 gives {"post_id":7}, which encodeUrl escapes in the final link.
        String param = "{\"post_id\":" + ID + "}";
        return (encodeUrl(
                GetUrlBase(c) + "?apost&in=" + param));
    }

    /**
     * get Link Post Cat
     */
    public static String getPostCatLINK(Context c, int Count, int lastCount, String Cat, String Sort) {
        // String concatenation calls the JSONObject's toString. encodeUrl then escapes the braces,
        // the quotes and any spaces in Cat or Sort.
        JSONObject object = new JSONObject();
        try {
            object.put("Count", Count);
            object.put("LastCount", lastCount);
            object.put("Cat", Cat);
            object.put("sort", Sort);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (encodeUrl(
                GetUrlBase(c) + "/?gpostcat&in=" + object));
    }

    /**
     * If building the JSON throws, the link falls back to the bare base URL, still passed through
     * encodeUrl.
     */
    public static String getPostLINK(Context c, int Count, int lastCount, String Sort) {
        String base = GetUrlBase(c);
        try {
            JSONObject object = new JSONObject();
            object.put("Count", Count);
            object.put("LastCount", lastCount);
            object.put("sort", Sort);

            base += "?gpost&in=" + object;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeUrl(base);
    }

    /**
     * The JSON is Uri.encoded before encodeUrl, so the search text is escaped once and its %
     * escapes survive the second pass.
     */
    public static String getSearchLINK(Context c, String search) {
        JSONObject object = new JSONObject();
        try {
            object.put("search", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encodeUrl(
                GetUrlBase(c) + "?search&in=" + Uri.encode(object.toString()));
    }

    public static String getReport_Violation_CommentLINK(Context c, String comment_ID,
                                                         String msg) {
        // comment_ID is inserted raw, while msg is Uri.encoded.
        return encodeUrl(GetUrlBase(c) + "?report_violation_comment&comment_id=" + comment_ID + "&msg=" + Uri.encode(msg));
    }

    public static String getCatLINK(Context c) {

        return (GetUrlBase(c) + "?cats");
    }

    /**
     * A like sends only post_id; an unlike adds disLike=1.
     */
    public static String getSaveLikePostLink(Context c, int postId, boolean isLike) {
        if (isLike) {
            return (GetUrlBase(c) + "?like_a_post&post_id=" + postId);
        } else {
            return (GetUrlBase(c) + "?like_a_post&post_id=" + postId + "&disLike=" + 1);
        }
    }

    public static String getUser_scoreLINK(Context c, String type) {
        return (GetUrlBase(c) + "?user_score&sort=" + type);
    }

    public static String getUser(Context c, String userId) {
        return (GetUrlBase(c) + "/mr2app/get_user?user_id=" + userId);
    }

    /**
     * Placeholders are replaced one at a time. userName and msg are Uri.encoded, so a # in them
     * becomes %23 and cannot form a placeholder. rate becomes Float.toString output such as 4.5,
     * and the install id and both versions are inserted raw.
     */
    public static String getSendFeedbackURL(Context c, String userName, String msg, float rate, String installId,
                                            String appVersion, String osVersion) {
        return (GetUrlBase(c)
                + "/mr2app/send-feedback?username=#USER-NAME#&msg=#MSG#&rate=#RATE#&install_id=#INSTALL-ID#&app-version=#APP-VER#&os-version=#OS-VER#")
                .replace("#USER-NAME#", Uri.encode(userName)).replace("#MSG#", Uri.encode(msg)).replace("#RATE#", Float.toString(rate))
                .replace("#INSTALL-ID#", installId).replace("#APP-VER#", appVersion).replace("#OS-VER#", osVersion);
    }

    /**
     * Returns its input unchanged; GetUrlMain passes the main URL through it.
     */
    public static String stringTransform(String url) {
        return url;
    }

}
