/*
 * Sends invite-code requests to the server and turns the JSON replies into listener calls, toasts
 * and a stored preference, and parses two reply shapes into plain holders. Each of makeMyCode,
 * submitInvitor and getMyCode builds its own FetchData, sets a callback, then calls excute with a
 * link and form values from LinkMaker, so the requests are independent and each reply arrives
 * through onDone or onError. All three share the ctx, listener and pref fields set at
 * construction. getMyCode saves the raw reply under "pref_info_inviter", and ObjMyScore.GetMyscore
 * and ObjInviter.GetInviter can turn such reply text into fields.
 */
package com.mivanix.FeaturesZone.UserAccount.Helper;

import android.content.Context;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;

import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class AgentCode {

    /**
     * Callback for the three requests: sucs runs only when the reply parses and its "status" is
     * true, and fail runs only from FetchData's onError, with that exception.
     */
    public interface ondo{
        void sucs();
        void fail(Exception ex);
    }

    private final Context ctx;
    private final ondo listener;
    private final Pref pref;
    /**
     * The listener is kept as given and called later from the FetchData callbacks; pref is built
     * once here, read by submitInvitor and written by getMyCode.
     */
    public AgentCode(Context ctx, ondo listener){

        this.ctx=ctx;
        this.listener=listener;
        pref=new Pref(ctx);
    }


    //Make my inviter icode
    public void makeMyCode(String  myCode ){
        FetchData FD = new FetchData(ctx);
        FD.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // A reply that is not JSON, lacks "status", or has status false without "msg"
                // lands in the catch below, which shows the parsing-error toast and calls neither
                // listener method.
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    boolean status=jsonObject.getBoolean("status");
                    if (status){

                        listener.sucs();
                    }else{
                        ToastAlert.makeText(ctx,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    ToastAlert.makeText(ctx,ctx.getResources().getString(R.string.error_in_pursing_data),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                listener.fail(ex);
                ToastAlert.makeText(ctx,ctx.getResources().getString(R.string.error_on_server),Toast.LENGTH_SHORT).show();

            }
        });
        FD.excute(LinkMaker.GetMake_Icode(ctx), LinkMaker.ValuePair_Make_Icode(myCode));
    }


    //for sumit new icode
    public void submitInvitor(String newIcode){
        FetchData FD = new FetchData(ctx);
        FD.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    boolean status=jsonObject.getBoolean("status");
                    // Unlike makeMyCode, the "msg" toast below runs on both outcomes; with status
                    // true and no "msg", sucs has already run when getString throws, so the user
                    // also sees the parsing-error toast.
                    if (status){
                        listener.sucs();
                    }
                    ToastAlert.makeText(ctx,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                }catch (Exception ex){
                    ex.printStackTrace();
                    ToastAlert.makeText(ctx,ctx.getResources().getString(R.string.error_in_pursing_data),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                listener.fail(ex);
                ToastAlert.makeText(ctx,ctx.getResources().getString(R.string.error_on_server),Toast.LENGTH_SHORT).show();

            }
        });
        // The credentials are the stored "pref_userlogin" and "pref_passlogin" values, empty
        // strings when nothing was saved, sent together with the new code.
        FD.excute(LinkMaker.GetSubmit_CodeReagent(ctx),
                LinkMaker.ValuePair_Submit_CodeReagent(pref.GetValue("pref_userlogin",""),
                        pref.GetValue("pref_passlogin", ""),newIcode));
    }



    /**
     * Asks the server for the invite data of username; on success the whole reply text is kept so
     * that ObjMyScore.GetMyscore or ObjInviter.GetInviter can read it later without another
     * request.
     */
    public void getMyCode(String username){
        FetchData FD = new FetchData(ctx);
        FD.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    boolean status=jsonObject.getBoolean("status");
                    if (status){

                        // Stored before sucs so a listener that reads "pref_info_inviter" sees the
                        // new reply.
                        pref.SetValue("pref_info_inviter",result);
                        listener.sucs();
                    }else{
                        ToastAlert.makeText(ctx,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    ToastAlert.makeText(ctx,ctx.getResources().getString(R.string.error_in_pursing_data),Toast.LENGTH_SHORT).show();
                }
            }

            // Unlike the other two requests, a transport error shows no toast here, and the
            // listener alone handles it.
            @Override
            public void onError(Exception ex) {
                listener.fail(ex);
            }
        });
        FD.excute(LinkMaker.Get_Icode(ctx), LinkMaker.ValuePair_Get_Icode(username));
    }




    /**
     * Holder for a score and an own invite code; the no-argument constructor starts both as empty
     * strings, so a missing value never leaves null.
     */
    public static class ObjMyScore{
        public String score;
        public String myinviter;
       public ObjMyScore(String score,String myinviter){

           this.score=score;
           this.myinviter=myinviter;
       }
       ObjMyScore(){

           this.score="";
           this.myinviter="";
       }

       /**
        * Reads top-level "my_score" and "my_invitecode", and a key that is absent or JSON null
        * keeps "". getString turns a number into text, so {"my_score":40} gives score "40". Text
        * that is not JSON returns the empty holder.
        */
       public static ObjMyScore GetMyscore(String resultServer){
           ObjMyScore obj=new ObjMyScore();
           try{
               JSONObject jsonObject=new JSONObject(resultServer);
               if (!jsonObject.isNull("my_score")){
                   obj.score=jsonObject.getString("my_score");
               }
               if(!jsonObject.isNull("my_invitecode")){
                   obj.myinviter=jsonObject.getString("my_invitecode");
               }
           }catch (JSONException ex){
               ex.printStackTrace();
           }

           return obj;
       }
    }




    /**
     * Display settings for the invite feature; the no-argument constructor gives false flags and
     * empty titles, which GetInviter overwrites field by field.
     */
    public static class ObjInviter{

         public Boolean enable_after_register;
         public String inviter_title;
         public String inviter_description;
         public Boolean display_score_in_menu;
         public String score_user_title;
         public Boolean display_marketer_code;
         public String marketer_title;


       public ObjInviter(Boolean enable_after_register,String inviter_title,String inviter_description,
                         Boolean display_score_in_menu,String score_user_title,
                         Boolean display_marketer_code,String marketer_title)
       {
           this.enable_after_register=enable_after_register;
           this.inviter_title=inviter_title;
           this.inviter_description=inviter_description;
           this.display_score_in_menu=display_score_in_menu;
           this.score_user_title=score_user_title;
           this.display_marketer_code=display_marketer_code;
           this.marketer_title=marketer_title;
       }
       ObjInviter(){
           this.enable_after_register=false;
           this.inviter_title="";
           this.inviter_description="";
           this.display_score_in_menu=false;
           this.score_user_title="";
           this.display_marketer_code=false;
           this.marketer_title="";

       }

       /**
        * Reads the nested "inviter" object, and if the reply has none every field keeps its
        * default. Keys are read in order, so a value that cannot be read as a boolean stops
        * parsing there, keeping the fields set before it and the defaults for the rest.
        */
       public static ObjInviter GetInviter(String resultServer){
           ObjInviter obj=new ObjInviter();
           try{
               JSONObject jsonObject=new JSONObject(resultServer);
               jsonObject=jsonObject.getJSONObject("inviter");
                if(!jsonObject.isNull("enable_after_register")){
                    obj.enable_after_register=jsonObject.getBoolean("enable_after_register");
                }
                if(!jsonObject.isNull("inviter_title")){
                    obj.inviter_title=jsonObject.getString("inviter_title");
                }
                if(!jsonObject.isNull("inviter_description")){
                    obj.inviter_description=jsonObject.getString("inviter_description");
                }
                if(!jsonObject.isNull("display_score_in_menu")){
                    obj.display_score_in_menu=jsonObject.getBoolean("display_score_in_menu");
                }
                if(!jsonObject.isNull("score_user_title")){
                    obj.score_user_title=jsonObject.getString("score_user_title");
                }
                if(!jsonObject.isNull("display_marketer_code")){
                    obj.display_marketer_code=jsonObject.getBoolean("display_marketer_code");
                }
                if(!jsonObject.isNull("marketer_title")){
                    obj.marketer_title=jsonObject.getString("marketer_title");
                }
           }catch (JSONException ex){
               ex.printStackTrace();
           }
           return obj;
       }
    }





}
