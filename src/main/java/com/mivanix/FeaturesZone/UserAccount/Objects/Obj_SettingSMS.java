/*
 * Reads SMS verification settings from a settings reply and finds the login field of its
 * registration form. The constructor parses the nested settings object once and keeps the raw
 * text; GetTitleFiald, GetInputFiald and GetObjectFiald each parse that text again, build items
 * with Obj_Registerform.Get_RegisterForm and take the first whose trimmed name is "user_login".
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import android.content.Context;

import com.mivanix.AppSetting.AppControl.FeatureValidation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class Obj_SettingSMS {

    public static final String SETTIG_SMS_Login = "sms_login";
    private static final String SETTIG_SMS="mr2app_sms";
    private static final String SETTIG_SMS_Enable="enable";
    private static final String SETTIG_SMS_Fiald="field";

    public Obj_SettingSMS(String result)
    {
        this.result=result;
        // "enable" and "field" are required: if either is missing, the catch sets enable to 0 and
        // fiald to "", even when enable was read first. "sms_login" is optional and stays 0 when
        // absent or null.
        try{
            JSONObject jsonObject=new JSONObject(result);
            jsonObject=jsonObject.getJSONObject(SETTIG_SMS);
            this.enable=jsonObject.getInt(SETTIG_SMS_Enable);
            this.fiald=jsonObject.getString(SETTIG_SMS_Fiald);
            if (!jsonObject.isNull(SETTIG_SMS_Login)){
                this.sms_login=jsonObject.getInt(SETTIG_SMS_Login);
            }

        }catch (Exception ex){
            enable=0;
            fiald="";
            ex.printStackTrace();
        }

    }

    private int enable;
    private String fiald;
    private int sms_login;
    private final String result;
    /**
     * Returns 0 whenever FeatureValidation.isValid rejects "F-sms-verification", whatever the
     * reply said.
     */
    public int GetEnable(){
        if(!FeatureValidation.isValid("F-sms-verification")){
            return 0;
        }
        return enable;
    }


    public int GetSMSLOGIN(){return sms_login;}
    public String  GetFiald(){return  fiald;}
    /**
     * Falls back to the username_email string resource when "register_form" is missing or holds no
     * "user_login" item.
     */
    public String GetTitleFiald(Context ctx){
        try{
            JSONObject jsonObject=new JSONObject(result);
            JSONArray jsonArray=jsonObject.getJSONArray("register_form");
            ArrayList<Obj_Registerform> items=Obj_Registerform.Get_RegisterForm(jsonArray);

            for (Obj_Registerform it : items){
                if (it.GetName().trim().equals("user_login")){
                    return  it.GetTitle();
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return  ctx.getResources().getString(R.string.username_email);
    }
    /**
     * The matching item's validate value picks the input type through
     * Obj_Registerform.GetInputType; without a match, "general" is used.
     */
    public int GetInputFiald(){
        try{
            JSONObject jsonObject=new JSONObject(result);
            JSONArray jsonArray=jsonObject.getJSONArray("register_form");
            ArrayList<Obj_Registerform> items=Obj_Registerform.Get_RegisterForm(jsonArray);

            for (Obj_Registerform it : items){
                if (it.GetName().trim().equals("user_login")){
                    return Obj_Registerform.GetInputType(it.GetValidate());
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
            return Obj_Registerform.GetInputType("general");
    }
    /**
     * Returns null when no "user_login" item exists or the form cannot be read.
     */
    public Obj_Registerform GetObjectFiald(){
        try{
            JSONObject jsonObject=new JSONObject(result);
            JSONArray jsonArray=jsonObject.getJSONArray("register_form");
            ArrayList<Obj_Registerform> items=Obj_Registerform.Get_RegisterForm(jsonArray);

            for (Obj_Registerform it : items){
                if (it.GetName().trim().equals("user_login")){
                    return it;
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }
}
