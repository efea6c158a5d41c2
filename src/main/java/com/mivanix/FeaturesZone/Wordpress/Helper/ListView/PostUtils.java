/*
 * Parses a JSON response with a "posts" array into ObjPost objects for a list, setting each one's
 * category ids, raw JSON, link, custom fields, grid spans and running position. Positions continue
 * across calls through the instance's currentOffset, so pages must go through one instance in load
 * order. On a JSONException, posts already parsed are kept and returned.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper.ListView;

import android.content.Context;

import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostUtils {



    void DemoUtils() {


    }

    /**
     * Total of posts handed out by earlier calls on this instance. It is advanced only when the
     * method reaches its end.
     */
    int currentOffset = 0;
    public List<ObjPost> moarItems(Context context, String s) {


        List<ObjPost> postsList = new ArrayList<>();
        try {
            String json = "";

            // The marker search only runs for inputs over five characters, so short values such as
            // "0" or "null" reach the check below unchanged.
            if (s.length() > 5) {
                StringBuffer sb = new StringBuffer(s);

                int startIndex = sb.indexOf("{\"posts\":");
                sb.delete(0, Math.max(startIndex, 0));
                json = sb.toString();
            }
            else {
                json = s;
            }

            if (json.equals("0") || json.equals("null")) {

                return postsList;
            }

            JSONObject jObj = new JSONObject(json);
            JSONArray jArray_posts = jObj.getJSONArray("posts");
            for (int location = 0; location < jArray_posts.length(); location++) {

                JSONObject c = jArray_posts.getJSONObject(location);

                String pic ;

                // A literal "null" or an empty Post_pic becomes "", which is then passed through
                // Convert_pic and encodeUrl like any other value.
                if (c.getString("Post_pic").equals("null") || c.getString("Post_pic").isEmpty()) {
                    pic = "";
                } else {
                    pic = c.getString("Post_pic");
                }


                ObjPost post = new ObjPost(c.getInt("id"), c.getString("Post_author"), c.getString("Post_date"), c.getString("Post_content"), c.getString("Post_title")
                        , c.getInt("Comment_count"), c.getString("Comment_status"), LinkMaker.encodeUrl(ObjMainPage.Convert_pic(context,pic)));
                postsList.add(post);

                try {
                    // categories
                    String post_tag = c.getString("cat");

                    // Category strings that are empty or the words null/NULL are skipped. A
                    // failure while reading or parsing them is printed and leaves the post without
                    // categories.
                    if (!post_tag.isEmpty() && !post_tag.equals("null") && !post_tag.equals("NULL")) {
                        postsList.get(location).intCats.addAll(Parse.getMyCat(post_tag));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                postsList.get(location).json = c;
                try {
                    // Posts without Post_link get the marker "NO_LINK"; a missing Custom_fields
                    // likewise gives "NO_CF" below.
                    postsList.get(location).post_link = c.getString("Post_link");
                } catch (Exception e) {
                    postsList.get(location).post_link = "NO_LINK";
                }
                try {
                    postsList.get(location).post_cf = c.getString("Custom_fields");
                } catch (Exception e) {
                    postsList.get(location).post_cf = "NO_CF";
                }

                Math.random();

                //grid
                int rowSpan = 1;
                int columnSpan = 1;
                // Only these eight indices in the current response get a 2x2 span. The gaps
                // alternate 7 and 5, so a 10-post response has two large cells, at 0 and 7.
                boolean A = location==0 ;
                boolean B = location==7 ;
                boolean C= location==12;
                boolean D= location==19;
                boolean E= location==24;
                boolean F= location==31;
                boolean G= location==36;
                boolean H= location==43;



                if(A|B|C|D|E|F|G|H){
                    rowSpan = 2;
                    columnSpan = 2;
                }


                postsList.get(location).columnSpan = columnSpan;
                postsList.get(location).rowSpan = rowSpan;
                postsList.get(location).position = currentOffset + location;


            }



        } catch (JSONException e) {
            e.printStackTrace();
        }




        // Advancing by the list size means a partially parsed response still moves the offset by
        // the posts it produced.
        currentOffset += postsList.size();

        List<ObjPost> postsList_videos = new ArrayList<>();
        for (ObjPost post : postsList) {
            if (!post.getLink_Video().isEmpty()) {
                postsList_videos.add(post);
            }
        }

        return postsList;
    }
}
