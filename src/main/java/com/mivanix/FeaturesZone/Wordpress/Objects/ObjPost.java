/*
 * Holds one WordPress post, both as typed fields and as the raw JSON object, and offers static
 * helpers that turn the server's "yyyy-MM-dd HH:mm:ss" strings into Shamsi or Gregorian text
 * through HamiCalendar. It also serves as a cell of an asymmetric grid. columnSpan, rowSpan and
 * position are the only values written to and read back from a Parcel, so an instance rebuilt by
 * CREATOR carries none of the post fields. Like count, video link and video duration are read on
 * demand from json. Category titles and custom fields are resolved from intCats and post_cf
 * through helper classes.
 */
package com.mivanix.FeaturesZone.Wordpress.Objects;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;

import com.felipecsl.asymmetricgridview.AsymmetricItem;
import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.Wordpress.Helper.PostCategoryHelper;
import com.mivanix.Helper.Calender.HamiCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjPost implements AsymmetricItem {
    /**
     * Rebuilds an instance through the Parcel constructor, which restores only the grid span and
     * position.
     */
    public static final Creator<ObjPost> CREATOR = new Creator<ObjPost>() {
        @Override
        public ObjPost createFromParcel(Parcel p) {
            return new ObjPost(p);
        }

        @Override
        public ObjPost[] newArray(int size) {
            return new ObjPost[size];
        }
    };
    /**
     * Sort keys for post lists; ActPostCategoryList passes the same literal values "date" and
     * "like" as the order argument.
     */
    public static final String bySortDate = "date";
    public static final String byHighLike = "like";
    public String post_cf;
    /**
     * Category ids of the post; getCategoriesTitle resolves each one through PostCategoryHelper.
     */
    public final List<Integer> intCats = new ArrayList<>();
    public List<String> cats;
    /**
     * Raw post object; getLike_count, getLink_Video and getVideo_duration read their keys from it
     * directly.
     */
    public JSONObject json;
    public int post_id;
    /**
     * Cell size in the asymmetric grid; together with position these are the values that are
     * parcelled.
     */
    public int columnSpan;
    public int rowSpan;
    public int position;
    private String post_author;
    private String post_date;
    private String post_content;
    private String post_title;
    private int comment_count;
    private String comment_status;
    private String post_pic;
    public String post_link;
    public int VIEW_COUNT;

    public ObjPost() {
    }

    public ObjPost(int post_id, String post_author, String post_date, String post_content, String post_title, int comment_count, String comment_status, String post_pic) {
        this.post_id = post_id;
        this.post_author = post_author;
        this.post_date = post_date;
        this.post_content = post_content;
        this.post_title = post_title;
        this.comment_count = comment_count;
        this.comment_status = comment_status;
        this.post_pic = post_pic;
    }

    public ObjPost(Parcel p) {
        readFromParcel(p);
    }

    public String getPost_cf() {
        return post_cf;
    }

    public String getPost_link() {
        return post_link;
    }

    public int getPost_id() {
        return post_id;
    }


    public String getPost_author() {
        return post_author;
    }

    public String getPost_date() {
        return post_date;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_title() {
        return post_title;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getLike_count() {
        int i = 0;
        try {
            // Any failure, including a missing key or json being null, is caught and leaves the
            // default 0.
            i = json.getInt("counter_like");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public String getLink_Video() {
        String i = "";
        try {
            // Same pattern as getLike_count: on any exception the empty string is returned.
            i = json.getString("video_link");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public Boolean getSendCommentAllowed() {
        // True only for the exact value "open"; any other status disables sending comments.
        return comment_status.equals("open");
    }

    public String getPost_pic() {
        // Characters other than letters, digits and those listed are percent-encoded, so a space
        // becomes %20. Because '%' and '/' are listed, existing escapes and path separators pass
        // through unchanged.
        return Uri.encode(post_pic, "@#&=*+-_.,:!?()/~'%");
    }

    public static String getShortDate(String last_Comment_Date) {
        SimpleDateFormat parser_org = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = new Date();
        try {
            // When parsing fails, the current moment set above is formatted instead of an
            // exception reaching the caller.
            da = parser_org.parse(last_Comment_Date);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return HamiCalendar.getCurrentShamsidateHalf(da);
    }

    public static String getGregorainDate(long timeStamp) {
        // The long is taken as epoch milliseconds and formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(timeStamp);
    }

    public static String getLongDate(String last_Comment_Date) {
        SimpleDateFormat parser_org = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = new Date();
        try {
            da = parser_org.parse(last_Comment_Date);
        } catch (Exception e) {
            e.printStackTrace();

        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(da.getTime());
        String out_date = HamiCalendar.getCurrentShamsidateFull(da);
        // Hours and minutes are not zero-padded, so 9:05 comes out as "9:5".
        String out_time = cal.getTime().getHours() + ":" + cal.getTime().getMinutes();
        out_date = out_date + " - " + out_time;


        return out_date;
    }

    public static String getDate_Gregorain(String date) {
        SimpleDateFormat parser_org = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = new Date();
        try {
            da = parser_org.parse(date);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return HamiCalendar.getGregorainDate(da);
    }

    public static String getDate_BeforeTime(String date, Context context) {
        SimpleDateFormat parser_org = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date da = new Date();
        try {
            da = parser_org.parse(date);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The relative wording comes from HamiCalendar.getBeforeDate; as in the other helpers, an
        // unparsable string falls back to now.
        return HamiCalendar.getBeforeDate(da, context);
    }

    public String getCategoriesTitle(String divider, Context context) {
        String catTitles = "";
        PostCategoryHelper catHelper = new PostCategoryHelper(context);
        // Ids unknown to the helper are skipped, so the result may name fewer categories than
        // intCats holds.
        for (Integer catId : intCats) {
            ObjPostCategory cat = catHelper.getCategoryByID(catId);
            if (cat != null) {
                catTitles += cat.name + divider;
            }


        }
        if (!catTitles.isEmpty()) {
            // Drops the trailing divider: names A and B with divider ", " build "A, B, " and end
            // as "A, B". With no known category the empty string is returned.
            catTitles = catTitles.substring(0, catTitles.length() - divider.length());
        }
        return catTitles;
    }


    /**
     * Label and value pair for one custom field parsed from post_cf.
     */
    public static class CF {
        public String label;
        public String value;

        public CF(String Label, String Value) {
            label = Label;
            value = Value;
        }

        public CF() {
        }
    }
    public List<CF> getCFList() {

        List<CF> cf = new ArrayList<>();
        try {
            // On JSONException the empty list created above is returned.
            cf = Parse.getCFs(post_cf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cf;
    }

    @Override
    public int getColumnSpan() {
        return this.columnSpan;
    }

    @Override
    public int getRowSpan() {
        return this.rowSpan;
    }

    private void readFromParcel(Parcel in) {
        // The read order must match writeToParcel exactly: columnSpan, rowSpan, position.
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    //--------Wordpress-----------------------------------

    public static ObjPost GetConvert(Context context, JSONObject postInfo) {
        // Wraps the single post as {"posts":[postInfo]} so the list parser Parse.getPost can be
        // reused. The first parsed post is returned, or null when parsing fails or yields nothing.
        List<ObjPost> lstPost = new ArrayList<>();
        try {
            JSONArray lstJPost = new JSONArray();
            JSONObject jItem = new JSONObject();
            lstJPost.put(postInfo);
            jItem.put("posts", lstJPost);
            lstPost = Parse.getPost(context, jItem.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!lstPost.isEmpty())
            return lstPost.get(0);
        return null;
    }

    public String getVideo_duration() throws JSONException {
        // Throws JSONException when json has no video_link. The path is handed to
        // MediaMetadataRetriever, and the returned string is the duration in milliseconds, or null
        // when the source does not report it.
        String path= json.getString("video_link");
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        return mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION );
    }
}
