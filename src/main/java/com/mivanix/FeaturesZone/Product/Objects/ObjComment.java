/*
 * Holds one comment on a post or product: its ids, author, content, parent id, rating, email and
 * user id, plus the date string exactly as received. Date getters turn that string into display
 * text through HamiCalendar: getComment_date gives the short form, and getLongDate gives a time
 * followed by the full date. Most fields are fixed by the constructor, while rate, user id and
 * post id have setters, and email, replay and type are public and freely assignable.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import com.mivanix.Helper.Calender.HamiCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ObjComment {
    private final int comment_id;
    private int comment_post_id;
    private final String comment_author;
    private final String comment_date, comment_content;
    private final int comment_parent;
    private float rate;
    public String email;
    private String user_id;
    public String replay;

    public static final String typePost="post";
    public static final String typeProduct="product";
    public String type;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setComment_post_id(int comment_post_id) {
        this.comment_post_id = comment_post_id;
    }

    public ObjComment(int comment_id, int comment_post_id, String comment_author, String comment_date, String comment_content, String email, int comment_parent, float rate) {
        this.comment_id = comment_id;
        this.comment_post_id = comment_post_id;
        this.comment_author = comment_author;
        this.comment_date = comment_date;
        this.comment_content = comment_content;
        this.comment_parent = comment_parent;
        this.email = email;
        this.rate = rate;
        // user_id starts as an empty string, so getUser_id returns "" rather than null until
        // setUser_id is called.
        this.user_id="";
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getComment_post_id() {
        return comment_post_id;
    }

    public String getComment_author() {
        return comment_author;
    }

    /**
     * Returns the formatted short date, not the stored text; use getComment_rawDate to get the
     * original string.
     */
    public String getComment_date() {
        return getShortDate(comment_date);
    }

    /** The date as the server sent it ("yyyy-MM-dd HH:mm:ss"). */
    public String getComment_rawDate() {
        return comment_date;
    }

    public String getComment_content() {
        return comment_content;
    }

    public int getComment_parent() {
        return comment_parent;
    }

    public String getEmail() {
        return email;
    }

    private String getShortDate(String dt)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // If parsing fails, date keeps this initial value, the current time, so an unreadable date
        // is shown as today.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dt);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return HamiCalendar.getCurrentShamsidateHalf(date);
    }
    /**
     * Works on the string argument, not on this comment's own date; as in getShortDate, a parse
     * failure falls back to the current time.
     */
    public  String getLongDate(String dt)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
             date=simpleDateFormat.parse(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        // Hours, minutes and seconds are joined without zero padding, so 09:05:03 becomes "9:5:3",
        // followed by " - " and the full date.
        return calendar.getTime().getHours()+":"+calendar.getTime().getMinutes()+":"+calendar.getTime().getSeconds()+" - "+HamiCalendar.getCurrentShamsidateFull(date);
    }
}
