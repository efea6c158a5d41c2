/*
 * Turns a score-list reply into Obj_ScoreUser entries. convertToList reads the "result" array and
 * hands each element to fromTo, which copies five keys into string fields through the setters.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Obj_ScoreUser {

    private static final String UserId = "user_id";
    private static final String DisplayName = "display_name";
    private static final String ProfileImage = "profile_image";
    private static final String LastBalance = "last_balance";
    private static final String SumScore = "sum_score";


    /**
     * Package-visible fields, null until set; the getters return them unchanged.
     */
    String user_id , display_name , profile_image , last_balance , sum_score;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setLast_balance(String last_balance) {
        this.last_balance = last_balance;
    }

    public void setSum_score(String sum_score) {
        this.sum_score = sum_score;
    }


    public String getUser_id() {
        return user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getLast_balance() {
        return last_balance;
    }

    public String getSum_score() {
        return sum_score;
    }


    /**
     * Returns a list, never null: text that is not JSON or has no "result" array gives an empty
     * list, and an element that is not an object stops the loop but keeps the entries already
     * added.
     */
    public static List<Obj_ScoreUser> convertToList(String response){

        List<Obj_ScoreUser> obj_scoreUsers = new ArrayList<>();
        try{
            JSONObject obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("result");
            for (int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                obj_scoreUsers.add(fromTo(jsonObject));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return obj_scoreUsers;
    }



    /**
     * Keys that are absent or JSON null leave their field null. getString turns numbers into text,
     * so "sum_score":120 gives "120". Any exception is swallowed and the fields set so far are
     * returned.
     */
    public static  Obj_ScoreUser fromTo(JSONObject jsonObject){

        Obj_ScoreUser obj_scoreUser = new Obj_ScoreUser();
        try{
            if(!jsonObject.isNull(UserId)){
                obj_scoreUser.setUser_id(jsonObject.getString(UserId));
            }
            if(!jsonObject.isNull(DisplayName)){
                obj_scoreUser.setDisplay_name(jsonObject.getString(DisplayName));
            }
            if(!jsonObject.isNull(ProfileImage)){
                obj_scoreUser.setProfile_image(jsonObject.getString(ProfileImage));
            }
            if(!jsonObject.isNull(LastBalance)){
                obj_scoreUser.setLast_balance(jsonObject.getString(LastBalance));
            }
            if(!jsonObject.isNull(SumScore)){
                obj_scoreUser.setSum_score(jsonObject.getString(SumScore));
            }

        }catch (Exception e){

        }
        return obj_scoreUser;
    }

}
