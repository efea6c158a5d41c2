/*
 * Static parsers turn JSON text from a server into the app's model objects: orders, product
 * categories, products, comments, post categories, posts, custom fields and order line items. Each
 * parser reads keys named by the string constants below and passes the values to the model
 * constructors. Image values for products, product categories and posts first go through
 * ObjMainPage.Convert_pic with the caller's Context. Several parsers throw JSONException on the
 * first missing or mistyped key, which ends the whole list. Others catch per field or per item and
 * fall back to defaults. The literal replies "0" or "null" give empty results, depending on the
 * parser.
 */
package com.mivanix.API;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so calls share nothing between them except the
 * constant key names.
 */
public class Parse {

    /**
     * Root array key that getPost reads; getPost also searches for it as the {"posts": marker when
     * trimming leading output.
     */
    public static final String POSTS = "posts";
    /**
     * Root array key of the post-category reply read by getCatsPost.
     */
    private static final String CatsPost = "cats";
    public static final String POSTS_AUTHOR = "Post_author";
    public static final String POSTS_CONTENT = "Post_content";
    public static final String POSTS_COMMENT_STATUS = "Comment_status";
    public static final String POSTS_VIEWS = "post_views";
    public static final String POSTS_DATE = "Post_date";
    public static final String POSTS_COMMENT_COUNT = "Comment_count";
    private static final String CatsPost_NAME = "name";
    private static final String CatsPost_COUNT = "count";
    private static final String CatsPost_DESCRIPTION = "description";
    private static final String CatsPost_PARENT = "parent";
    public static final String POSTS_ID = "id";
    public static final String POSTS_POST_PIC = "Post_pic";
    public static final String POSTS_POST_LINK = "Post_link";
    public static final String VIEW_COUNT = "count";
    public static final String POSTS_TITLE = "Post_title";
    public static final String POSTS_CF = "Custom_fields";
    public static final String TERM_RELATIONSHIPS = "term_relationships";
    private static final String CatsPost_TERM_TAXONOMY_ID = "term_id";
    private static final String CatsPost_Image = "image";

    /**
     * Root array key of the comment reply read by getCommentPost.
     */
    private static final String COMMENTS = "comments";


    private static final String COMMENTS_AUTHOR = "Comment_author";
    private static final String COMMENTS_CONTENT = "Comment_content";
    private static final String COMMENTS_DATE = "Comment_date";
    private static final String COMMENTS_EMAIL = "Comment_email";
    private static final String COMMENTS_ID = "Comment_id";
    private static final String COMMENTS_IdPost = "Post_id";
    private static final String COMMENTS_PARENT = "Comment_parent";
    private static final String COMMENTS_RATING = "rating";
    private static final String COMMENTS_UserId = "user_id";
    private static final String COMMENTS_Type = "Type";



    /**
     * Root array key of the product list read by getProduct.
     */
    private static final String Product = "products";

    public static final String Product_SKU = "sku";
    public static final String Product_ID = "id";
    public static final String Product_Title = "title";
    public static final String Product_Description = "description";
    public static final String Product_Categories = "categories";
    public static final String Product_Images = "images";
    public static final String Product_Price = "price";
    public static final String Product_Sale_Price = "sale_price";
    public static final String Product_Regular_Price = "regular_price";
    public static final String Product_Related_Ids = "related_ids";
    public static final String Product_Date = "updated_at";
    public static final String Product_Stock_Quantity = "stock_quantity";
    public static final String Product_In_Stock = "in_stock";
    public static final String Product_IndexPic = "featured_src";
    public static final String Product_Weight = "weight";
    public static final String Product_Dimensions = "dimensions";
    public static final String Product_Attributes = "attributes";
    public static final String Product_PriceHtml = "price_html";
    public static final String Product_Purchaseable = "purchaseable";
    public static final String Product_Visible = "visible";
    public static final String Product_Type = "type";
    public static final String Product_Variations = "variations";
    public static final String Product_ManageStock = "managing_stock";
    public static final String Product_permalink = "permalink";
    public static final String Product_Short_Description = "short_description";
    public static final String Product_PJson = "pjson";
    public static final String Product_Sold_Individually = "sold_individually";
    public static final String Product_Rating_Count = "rating_count";
    public static final String Product_Average_Rating = "average_rating";
    public static final String Product_Downloadable = "downloadable";
    public static final String Product_Virtual = "virtual";
    public static final String Product_Download_Limit = "download_limit";
    public static final String Product_Download_Expiry = "download_expiry";
    public static final String Product_Download_Type = "download_type";
    public static final String Product_Downloads = "downloads";
    public static final String Product_Store = "store";
    public static final String Product_ON_SALE = "on_sale";


    /**
     * Root array key of the category reply read by getCats.
     */
    public static final String CATS = "product_categories";
    public static final String CATS_ID = "id";
    public static final String CATS_NAME = "name";
    public static final String CATS_Slug = "slug";
    public static final String CATS_PARENT = "parent";
    public static final String CATS_Description = "description";
    public static final String CATS_Display = "display";
    public static final String CATS_Image = "image";
    private static final String CATS_Count = "count";

    public static final String Country = "country";
    public static final String City = "city";
    public static final String State = "state";
    public static final String Address = "address";
    public static final String Phone = "phone";
    public static final String PostalCode = "postalcode";
    public static final String Lang = "lang";
    public static final String Coupon_Success = "success";
    public static final String Coupon_Data = "data";
    public static final String Coupon_Amount = "amount";
    public static final String Coupon_Id = "id";
    public static final String Coupon_Code = "code";

    public static final String Cal_Solar = "solar";
    public static final String Calendar = "calendar";

    public static final String Slider_Pic = "sl_pic";
    public static final String Slider_Title = "sl_title";
    public static final String Slider_Type = "sl_type";
    public static final String Slider_Value = "sl_value";
    public static final String Slider_FlagShow = "sl_flagshow";
    public static final String Slider_Imgs = "imgs";

    //region # Parser Order
    public static List<ObjOrder_2Remove> getOrder(JSONArray json_result) {
        // Each array element becomes at most one order, so the returned list can be shorter than
        // json_result when an element lacks a required field.
        List<ObjOrder_2Remove> listorder = new ArrayList<>();
        for (int e = 0; e < json_result.length(); e++) {
            // Starting from empty containers means that a failed lookup leaves an empty object or
            // array instead of null. The later reads then fail or fall back without a
            // NullPointerException.
            JSONObject json = new JSONObject();
            JSONArray shipping_lines = new JSONArray();
            JSONObject shipping = new JSONObject();
            JSONObject payment_details = new JSONObject();
            try {
                json = json_result.getJSONObject(e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                shipping_lines = json.getJSONArray("shipping_lines");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                payment_details = json.getJSONObject("payment_details");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                // Only the first shipping line is kept. An absent or empty shipping_lines array
                // makes getJSONObject(0) throw, so shipping stays an empty object.
                shipping = shipping_lines.getJSONObject(0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Totals stay as strings and default to "0". Android's org.json getString turns a
            // numeric value into its text, so a total of 12.5 becomes "12.5".
            String subtotal = "0", total_shipping = "0", total_discount = "0", total_tax = "0";
            boolean has_downloadable_item = false, is_download_permitted = false;
            JSONArray downloadable_items = new JSONArray();
            try {
                subtotal = json.getString("subtotal");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                total_shipping = json.getString("total_shipping");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                total_discount = json.getString("total_discount");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                total_tax = json.getString("total_tax");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                has_downloadable_item = json.getBoolean("has_downloadable_item");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                is_download_permitted = json.getBoolean("is_download_permitted");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                downloadable_items = json.getJSONArray("downloadable_items");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // These constructor arguments are required: a missing id, order_key, customer_id,
            // customer_note, status, date_created (read as a long), total, shipping or items
            // throws. The catch below then drops just this order, and the loop goes on with the
            // next one.
            try {
                listorder.add(new ObjOrder_2Remove(json.getInt("id")
                        , json.getString("order_key")
                        , json.getInt("customer_id")
                        , json.getString("customer_note")
                        , json.getString("status")
                        , json.getLong("date_created")
                        , json.getString("total")
                        , json.getJSONObject("shipping")
                        , json.getJSONArray("items")
                        , shipping
                        , subtotal
                        , total_tax
                        , total_shipping
                        , total_discount
                        , payment_details
                        , has_downloadable_item
                        , is_download_permitted
                        , downloadable_items));
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
        // Orders come back in array order, without the elements that failed.
        return listorder;
    }
    //endregion

    //region #Parse Cats
    public static List<ObjProductCategory> getCats(Context context, String s_json)
            throws JSONException {
        // Any bad entry aborts the whole call with JSONException because there is no per-item
        // catch. A null s_json throws NullPointerException at equals.
        List<ObjProductCategory> list = new ArrayList<>();
        // Only the exact reply "null" counts as "no categories". An empty string or other non-JSON
        // text throws from the JSONObject constructor instead.
        if (s_json.equals("null")) return list;
        JSONObject jsonRootObject = new JSONObject(s_json);
        JSONArray jsonArray = jsonRootObject.getJSONArray(CATS);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // The image value is passed through Convert_pic with the Context before it is stored,
            // unlike getCatsPost, which keeps its image value unchanged.
            String url = ObjMainPage.Convert_pic(context,
                    jsonObject.getString(CATS_Image));
            int id = jsonObject.getInt(CATS_ID);
            String name = jsonObject.getString(CATS_NAME);
            String slug = jsonObject.getString(CATS_Slug);
            int parent = jsonObject.getInt(CATS_PARENT);
            String description = jsonObject.getString(CATS_Description);
            String display = jsonObject.getString(CATS_Display);
            int count = jsonObject.getInt(CATS_Count);
            list.add(new ObjProductCategory(id, name, slug, parent, description, display, url, count));
        }
        return list;
    }

    //endregion

    //region #Parser Product
    public static List<ObjProduct> getProduct(Context context, String s_json) throws JSONException {
        // The sentinel for "no products" here is "0", not the "null" that getCats checks for.
        List<ObjProduct> list = new ArrayList<>();
        if (s_json.equals("0")) return list;
        JSONObject jsonRootObject = new JSONObject(s_json);
        JSONArray jsonArray = jsonRootObject.getJSONArray(Product);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            String images = "";
            // Android's getString turns a JSON null into the text "null". Checking for that text
            // and for an empty string sends "" to Convert_pic in both cases. A missing images key
            // still throws.
            if (!json.getString(Product_Images).equals("null") && !json.getString(Product_Images).isEmpty()) {
                images = json.getString(Product_Images);
            }
            String Url_pro = ObjMainPage.Convert_pic(context, images);
            // Stock quantity defaults to "0" when the value is JSON null or empty, so the product
            // object never receives the text "null" here.
            String q_product = "0";
            if (!json.getString(Product_Stock_Quantity).equals("null") && !json.getString(Product_Stock_Quantity).isEmpty())
                q_product = json.getString(Product_Stock_Quantity);
            String price = json.getString(Product_Price);
            String sale_price = json.getString(Product_Sale_Price);
            String regular_price = json.getString(Product_Regular_Price);
            // isNull is true both for a missing key and for JSON null, so store becomes "" in
            // either case without throwing.
            String store = "";
            if (!json.isNull(Product_Store))
                store = json.getString(Product_Store);
            // Array-valued fields such as categories, related_ids, attributes and variations
            // arrive as their JSON text through getString. The whole raw product object is passed
            // as serialized text in the pjson position. Any other missing key throws and ends the
            // list.
            ObjProduct obj_pro = new ObjProduct(json.getInt(Product_ID),
                    json.getString(Product_Title),
                    json.getString(Product_Description),
                    json.getString(Product_Categories),
                    Url_pro,
                    price,
                    sale_price,
                    regular_price
                    , json.getString(Product_Related_Ids),
                    json.getString(Product_Date),
                    q_product,
                    json.getBoolean(Product_In_Stock),
                    json.getString(Product_IndexPic),
                    json.getString(Product_Weight),
                    json.getString(Product_Dimensions),
                    json.getString(Product_Attributes),
                    json.getString(Product_PriceHtml),
                    json.getBoolean(Product_Purchaseable),
                    json.getBoolean(Product_Visible),
                    json.getString(Product_Type),
                    json.getString(Product_Variations),
                    json.getBoolean(Product_ManageStock),
                    json.getString(Product_permalink),
                    json.getString(Product_Short_Description),
                    json.toString(), json.getBoolean(Product_Sold_Individually),
                    json.getBoolean(Product_Downloadable), json.getBoolean(Product_Virtual),
                    json.getInt(Product_Download_Limit), json.getInt(Product_Download_Expiry),
                    json.getString(Product_Download_Type), json.getJSONArray(Product_Downloads), store, json.getString(Product_SKU));

            // Products keep the order of the server array.
            list.add(obj_pro);
        }
        return list;
    }


    /**
     * Parses a single-product reply in which the product sits under a "product" key. It returns
     * null on failure instead of throwing.
     */
    public static ObjProduct getProductOne(Context context, String s_json) {
        // A "0" reply returns null, the same result a parse failure gives, so callers cannot tell
        // the two apart.
        if (s_json.equals("0")) return null;
        JSONObject json = new JSONObject();
        JSONObject json_product = new JSONObject();
        ObjProduct obj_pro = null;
        try {
            json = new JSONObject(s_json);
            // The nested product is serialized and parsed again into a fresh object. The field
            // rules after this line are the same as in getProduct.
            json_product = new JSONObject(json.get("product").toString());
            String images = "";
            if (!json_product.getString(Product_Images).equals("null") && !json_product.getString(Product_Images).isEmpty()) {
                images = json_product.getString(Product_Images);
            }
            String Url_pro = ObjMainPage.Convert_pic(context, images);
            String q_product = "0";
            if (!json_product.getString(Product_Stock_Quantity).equals("null") && !json_product.getString(Product_Stock_Quantity).isEmpty())
                q_product = json_product.getString(Product_Stock_Quantity);
            String price = json_product.getString(Product_Price);
            String sale_price = json_product.getString(Product_Sale_Price);
            String regular_price = json_product.getString(Product_Regular_Price);
            String store = "";
            if (!json_product.isNull(Product_Store))
                store = json_product.getString(Product_Store);

            // Any JSONException from these reads is caught below and leaves obj_pro null, so no
            // partly built product is returned.
            obj_pro = new ObjProduct(json_product.getInt(Product_ID), json_product.getString(Product_Title), json_product.getString(Product_Description), json_product.getString(Product_Categories),
                    Url_pro, price, sale_price, regular_price, json_product.getString(Product_Related_Ids),
                    json_product.getString(Product_Date), q_product,
                    json_product.getBoolean(Product_In_Stock),
                    json_product.getString(Product_IndexPic),
                    json_product.getString(Product_Weight),
                    json_product.getString(Product_Dimensions),
                    json_product.getString(Product_Attributes),
                    json_product.getString(Product_PriceHtml),
                    json_product.getBoolean(Product_Purchaseable),
                    json_product.getBoolean(Product_Visible),
                    json_product.getString(Product_Type),
                    json_product.getString(Product_Variations),
                    json_product.getBoolean(Product_ManageStock),
                    json_product.getString(Product_permalink),
                    json_product.getString(Product_Short_Description),
                    json_product.toString(),
                    json_product.getBoolean(Product_Sold_Individually),
                    json_product.getBoolean(Product_Downloadable),
                    json_product.getBoolean(Product_Virtual),
                    json_product.getInt(Product_Download_Limit),
                    json_product.getInt(Product_Download_Expiry),
                    json_product.getString(Product_Download_Type),
                    json_product.getJSONArray(Product_Downloads), store, json_product.getString(Product_SKU));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj_pro;
    }

    //endregion

    //region #Parser Comments
    public static List<ObjComment> getCommentPost(String s_json, int ID) throws JSONException {
        // Unlike the category parsers, this one has no sentinel check, so a reply of "null" or "0"
        // throws from the JSONObject constructor.
        List<ObjComment> list = new ArrayList<>();
        JSONObject jsonRootObject = new JSONObject(s_json);
        JSONArray jsonArray = jsonRootObject.getJSONArray(COMMENTS);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // These defaults are used when a value is not numeric: -1 for the ids and 0 for the
            // rating.
            int id_parent = -1;
            int id_comment = -1;
            float rating = 0;
            // The three parses share a single try, so the first failure skips the rest. With
            // parent "" the NumberFormatException leaves id_comment at -1 and rating at 0 as well.
            // A missing key throws JSONException, which is not caught here and ends the whole
            // call.
            try {
                id_parent = Integer.parseInt(json.getString(COMMENTS_PARENT));
                id_comment = Integer.parseInt(json.getString(COMMENTS_ID));
                rating = Float.parseFloat(json.getString(COMMENTS_RATING));
            } catch (NumberFormatException exNumberFormat) {
                Log.e("ContentValues", "getCommentPost: ", exNumberFormat.fillInStackTrace());
            }
            // The caller's ID fills the post-id slot first. A Post_id in the comment JSON then
            // replaces it below.
            ObjComment objComment = new ObjComment(id_comment, ID,
                    json.getString(COMMENTS_AUTHOR),
                    json.getString(COMMENTS_DATE),
                    json.getString(COMMENTS_CONTENT),
                    json.getString(COMMENTS_EMAIL),
                    id_parent, rating);
            if (!json.isNull(COMMENTS_Type))
                objComment.type = json.getString(COMMENTS_Type);
            // Post_id is read with getInt, so a non-numeric value throws JSONException out of the
            // method.
            if (!json.isNull(COMMENTS_IdPost))
                objComment.setComment_post_id(json.getInt(COMMENTS_IdPost));
            if (!json.isNull(COMMENTS_UserId))
                objComment.setUser_id(json.getString(COMMENTS_UserId));
            if (!json.isNull(COMMENTS_Type))
                objComment.type = json.getString(COMMENTS_Type);

            list.add(objComment);
        }
        return list;
    }

    //endregion

    //region #Parser Send Comments
    public static int SendComment(String json) throws JSONException {
        // Reads the "result" value as text and parses it as an int. A non-numeric result throws
        // NumberFormatException, which is unchecked and not declared.
        JSONObject jsonRootObject = new JSONObject(json);
        return Integer.parseInt(jsonRootObject.getString("result"));
    }
    //endregion

    //region #Native Device Name (Get_Phone_Model)
    public static String getDeviceName() {
        // The check is case-sensitive. With manufacturer "abc" and model "abc one" the result is
        // "Abc One". With "abc" and "z9" it is "Abc z9": in that branch only the manufacturer part
        // is capitalized.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input comes back unchanged, because TextUtils.isEmpty covers both.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        // The flag is cleared only by a letter, so non-letters after whitespace leave it set.
        // "x-ray 2go" becomes "X-ray 2Go": '2' is copied as is and then 'g' is uppercased.
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                // The uppercased letter replaces the original, so the continue skips the plain
                // append below. That stops the character being added twice.
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
    //endregion

    //region # Parser CF Json
    public static List<ObjPost.CF> getCFs(String json)
            throws JSONException {
        // Expects a JSON array of objects, each with a "label" and a "value". A missing key in any
        // element throws and no list is returned. The log lines only trace progress.
        Log.i("Place", "XX1");
        List<ObjPost.CF> cfList = new ArrayList<>();

        JSONArray jRoot = new JSONArray(json);
        for (int i = 0; i < jRoot.length(); i++) {
            JSONObject jcf = jRoot.getJSONObject(i);


            ObjPost.CF cf = new ObjPost.CF(jcf.getString("label"),
                    jcf.getString("value"));
            cfList.add(cf);
            Log.i("Place", "XX2");
        }
        Log.i("Place", "XX3");
        return cfList;

    }

    //endregion

    //region #Parse Post
    public static ObjPost getNotifPost(Context context, String s_json) throws JSONException {
        // Reads a single post from the "post" array of a notification reply. Only element 0 is
        // used, and an empty array throws JSONException.
        JSONArray jsonArray = new JSONArray();
        ObjPost objPost;
        JSONObject jsonRootObject = new JSONObject(s_json);
        jsonArray = jsonRootObject.getJSONArray("post");
        JSONObject postobj = jsonArray.getJSONObject(0);
        String images = "";
        if (!postobj.getString(POSTS_POST_PIC).equals("null") && !postobj.getString(POSTS_POST_PIC).isEmpty()) {
            images = postobj.getString(POSTS_POST_PIC);
        }
        String Url_pro = ObjMainPage.Convert_pic(context, images);

        // The comment count is read as text and parsed with Integer.parseInt, where getPost uses
        // getInt. A non-numeric count here throws NumberFormatException.
        objPost = new ObjPost(postobj.getInt(POSTS_ID), postobj.getString(POSTS_AUTHOR), postobj.getString(POSTS_DATE),
                postobj.getString(POSTS_CONTENT), postobj.getString(POSTS_TITLE),
                Integer.parseInt(postobj.getString(POSTS_COMMENT_COUNT)), postobj.getString(POSTS_COMMENT_STATUS)
                , encodeUrl(Url_pro));
        // The "cat" value is read outside any try, so a missing key throws. getPost instead skips
        // that key when it fails.
        objPost.intCats.addAll(getMyCat(postobj.getString("cat")));
        // A missing link or custom-fields value is replaced by "NO_LINK" or "NO_CF", so callers
        // check for those markers instead of null.
        try {
            objPost.post_link = postobj.getString(POSTS_POST_LINK);
        } catch (Exception ex) {
            objPost.post_link = "NO_LINK";
        }
        try {
            objPost.post_cf = postobj.getString(POSTS_CF);
        } catch (Exception ex) {
            objPost.post_cf = "NO_CF";
        }
        return objPost;
    }

    //region # Encode URL
    private static String encodeUrl(String s) {
        // Uri.encode keeps letters, digits and the listed characters and percent-encodes the rest;
        // a space becomes "%20". '%' is in the allowed set, so sequences that are already encoded
        // are not encoded again.
        return Uri.encode(s, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Turns a comma- or space-separated id string into integers. "3, 7,,12" becomes "3  7  12"
     * after the comma swap and "3 7 12" after collapsing the spaces, which gives [3, 7, 12].
     */
    public static List<Integer> getMyCat(String input) {
        List<Integer> lid = new ArrayList<>();
        try {
            String[] SPLIT_CHAR = new String[]{","};
            for (int i = 0; i < SPLIT_CHAR.length; i++) {
                input = input.replace(SPLIT_CHAR[i], " ").trim();
            }
            // Collapsing double spaces keeps split from producing empty parts between separators,
            // which parseInt would reject.
            while (input.contains("  ")) {
                input = input.replace("  ", " ");
            }
            String[] parts = input.split(" ");
            int[] arrint = new int[parts.length];

            // The first non-numeric part throws, and the catch keeps what was already added, so
            // "4,x,9" gives [4]. Empty input splits into a single "" part, which fails at once and
            // gives an empty list.
            for (int i = 0; i < parts.length; i++) {
                arrint[i] = Integer.parseInt(parts[i].trim());
                lid.add(arrint[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lid;

    }
    //endregion

    //region #Parser Category

    public static List<ObjPostCategory> getCatsPost(String s)
            throws JSONException {
        // Only the exact reply "null" returns an empty list. Any missing key in any entry throws
        // and ends the whole call.
        List<ObjPostCategory> list = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        if (s.equals("null")) return list;

        JSONObject jsonRootObject = new JSONObject(s);
        jsonArray = jsonRootObject.getJSONArray(CatsPost);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int termId = jsonObject.getInt(CatsPost_TERM_TAXONOMY_ID);
            String name = jsonObject.getString(CatsPost_NAME);
            int count = jsonObject.getInt(CatsPost_COUNT);
            String description = jsonObject.getString(CatsPost_DESCRIPTION);
            int parent = jsonObject.getInt(CatsPost_PARENT);
            // The image value is stored as given and does not pass through Convert_pic.
            String imageUrl = jsonObject.getString(CatsPost_Image);
            ObjPostCategory myPostCategory = new ObjPostCategory(termId, name,
                    parent, count, description, imageUrl);
            list.add(myPostCategory);
        }
        return list;
    }

    //endregion

    //region #Parser Post
    public static List<ObjPost> getPost(Context context, String sTemp) throws JSONException {
        // Only inputs longer than 5 characters are cut down to the text starting at the first
        // {"posts": marker, so leading non-JSON output is dropped. Short replies such as "0" or
        // "null" skip the search and reach the sentinel check below. A longer input that lacks the
        // marker is kept whole, so it fails below as a JSONException.
        String s = "";
        if (sTemp.length() > 5) {
            int index_of_main = sTemp.indexOf("{\"posts\":");
            StringBuffer sb = new StringBuffer(sTemp);
            sb.delete(0, Math.max(0, index_of_main));
            s = sb.toString();
        } else {
            s = sTemp;
        }
        List<ObjPost> list = new ArrayList<>();
        // This sentinel check runs on the trimmed text. Replies of at most 5 characters are
        // compared as they came in.
        if (s.equals("0") || s.equals("null")) return list;
        JSONArray jsonArray = null;
        JSONObject jsonRootObject = new JSONObject(s);
        // A missing "posts" key throws. Posts whose required fields are missing throw from the
        // loop, so no partial list is returned.
        jsonArray = jsonRootObject.getJSONArray(POSTS);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postobj = jsonArray.getJSONObject(i);
            String images = "";
            if (!postobj.getString(POSTS_POST_PIC).equals("null") && !postobj.getString(POSTS_POST_PIC).isEmpty()) {
                images = postobj.getString(POSTS_POST_PIC);
            }
            // The converted image URL is percent-encoded by encodeUrl before it is given to the
            // ObjPost constructor.
            String Url_pro = ObjMainPage.Convert_pic(context, images);
            ObjPost objPost = new ObjPost(postobj.getInt(POSTS_ID), postobj.getString(POSTS_AUTHOR), postobj.getString(POSTS_DATE),
                    postobj.getString(POSTS_CONTENT), postobj.getString(POSTS_TITLE),
                    postobj.getInt(POSTS_COMMENT_COUNT), postobj.getString(POSTS_COMMENT_STATUS)
                    , encodeUrl(Url_pro));

            // The post is added before its optional fields are filled in. Each loop pass adds
            // exactly one entry, so list.get(i) below refers to this post.
            list.add(objPost);


            //region # Set Cats Post
            try {

                String temp = postobj.getString("cat");
                // Empty, "null" and "NULL" category strings are skipped. Any other text goes to
                // getMyCat, which drops the parts that are not numbers.
                if (temp.isEmpty()==false && temp.equals("null")==false && temp.equals("NULL")==false) {
                    list.get(i).intCats.addAll(getMyCat(temp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //endregion

            //region # Set JSON
            list.get(i).json = postobj;

            //region #Set link
            try {
                // A missing link gets the "NO_LINK" marker, as in getNotifPost.
                list.get(i).post_link = postobj.getString(POSTS_POST_LINK);
            } catch (Exception ex) {
                list.get(i).post_link = "NO_LINK";
            }
            //region # Post_CF
            try {
                // A missing custom-fields value gets the "NO_CF" marker. getCFs can later parse
                // the stored text into label and value pairs.
                list.get(i).post_cf = postobj.getString(POSTS_CF);
            } catch (Exception exCF) {
                list.get(i).post_cf = "NO_CF";
            }
            //endregion


        }
        return list;
    }

    /**
     * Works like getPost but for replies whose root key is "post". It searches for the {"post":
     * marker, which does not match {"posts": because the quote must come right after "post".
     */
    public static List<ObjPost> getPost2(Context context, String sTemp) throws JSONException {
        String s = "";
        if (sTemp.length() > 5) {
            // Without the marker, indexOf returns -1 and Math.max makes the delete a no-op, so the
            // whole reply is parsed.
            int index_of_main = sTemp.indexOf("{\"post\":");
            StringBuffer sb = new StringBuffer(sTemp);
            sb.delete(0, Math.max(0, index_of_main));
            s = sb.toString();
        } else {
            s = sTemp;
        }
        List<ObjPost> list = new ArrayList<>();
        // The sentinel replies "0" and "null" give an empty list before any JSON is parsed.
        if (s.equals("0") || s.equals("null")) return list;
        JSONArray jsonArray = null;
        JSONObject jsonRootObject = new JSONObject(s);

        jsonArray = jsonRootObject.getJSONArray("post");


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject postobj = jsonArray.getJSONObject(i);
            String images = "";
            if (!postobj.getString(POSTS_POST_PIC).equals("null") && !postobj.getString(POSTS_POST_PIC).isEmpty()) {
                images = postobj.getString(POSTS_POST_PIC);
            }
            String Url_pro = ObjMainPage.Convert_pic(context, images);
            ObjPost objPost = new ObjPost(postobj.getInt(POSTS_ID), postobj.getString(POSTS_AUTHOR), postobj.getString(POSTS_DATE),
                    postobj.getString(POSTS_CONTENT), postobj.getString(POSTS_TITLE),
                    postobj.getInt(POSTS_COMMENT_COUNT), postobj.getString(POSTS_COMMENT_STATUS)
                    , encodeUrl(Url_pro));

            // Added first so that list.get(i) below points at this post while its categories, raw
            // JSON, link and custom fields are set.
            list.add(objPost);

            try {

                String temp = postobj.getString("cat");
                if (temp.isEmpty()==false && temp.equals("null")==false && temp.equals("NULL")==false) {
                    list.get(i).intCats.addAll(getMyCat(temp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            list.get(i).json = postobj;

            try {
                list.get(i).post_link = postobj.getString(POSTS_POST_LINK);
            } catch (Exception ex) {
                list.get(i).post_link = "NO_LINK";
            }
            //region # Post_CF
            try {
                list.get(i).post_cf = postobj.getString(POSTS_CF);
            } catch (Exception exCF) {
                list.get(i).post_cf = "NO_CF";
            }
            //endregion



        }
        return list;
    }


    //endregion

    //endregion
    //region #Factor
    public static List<ObjOrder_2Remove.Obj_Factor> getFactor(String json) throws JSONException {
        // Order line items come from a root JSON array. The exact reply "null" gives an empty
        // list.
        List<ObjOrder_2Remove.Obj_Factor> factorList = new ArrayList<>();
        if (json.equals("null")) return factorList;
        JSONArray jRoot = new JSONArray(json);
        for (int i = 0; i < jRoot.length(); i++) {
            JSONObject objF = jRoot.getJSONObject(i);
            // Price is read as a double and variation_id as text, so a numeric variation id
            // arrives as its string form. Any missing key throws and ends the whole list.
            ObjOrder_2Remove.Obj_Factor fac = new ObjOrder_2Remove.Obj_Factor(objF.getInt("product_id"),
                    objF.getInt("quantity"),
                    objF.getDouble("price"),

                    objF.getString("variation_id"),
                    objF.getString("name"));
            factorList.add(fac);
        }
        return factorList;
    }
    //endregion

}
