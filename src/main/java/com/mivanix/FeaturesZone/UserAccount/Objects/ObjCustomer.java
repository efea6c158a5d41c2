/*
 * Holds one customer's profile and converts between it and the server's JSON. GetCustomer(String)
 * fills a new object from a reply with "customer" and "meta" objects plus top-level totals, and
 * GetCustomer(ObjCustomer) writes the editable customer fields back into a flat JSONObject. The
 * getters return stored fields, while GetAvatarGravatar derives a Gravatar address from the
 * email's MD5 hash with a random fallback image, and GetAvatarGoogle reads a saved picture address
 * from preferences.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import android.content.Context;
import android.util.Log;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.Helper.HelperClass;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjCustomer {

    /**
     * JSON key names shared by both GetCustomer methods; the public ones are the customer keys
     * other classes may reuse.
     */
    private static final String Costomer="customer";
    private static final String Costomer_Id="id";
    public static final String Costomer_First_Name="first_name";
    public static final String Costomer_Last_Name="last_name";
    private static final String Costomer_Email="email";
    public static final String Costomer_Address="address";
    public static final String Costomer_City="city";
    public static final String Costomer_State="state";
    public static final String Costomer_Postcode="postcode";
    public static final String Costomer_Phone="phone";
    private static final String Costomer_TotalClassUser="total_class_user";
    private static final String Costomer_TotalScore_User="total_score_user";

    private static final String Meta="meta";
    private static final String Meta_UserName="user_login";
    private static final String Meta_Email="user_email";
    private static final String Meta_Description="description";

    private String total_class;
    private String total_score;
    private String Username,Email,description;
    public int Id;
    public String First_Name,Last_Name,Phone,Address,City,State,Postcode;
    /**
     * total_class and total_score are not set here and stay null. Only GetCustomer(String) fills
     * them.
     */
    public ObjCustomer(int Id,String First_Name,String Last_Name,String Username,String description
            ,String Phone,String Address,String City,String State,String Postcode,String Email){
        this.Id=Id;
        this.First_Name=First_Name;
        this.Last_Name=Last_Name;
        this.Username=Username;
        this.description=description;
        this.Phone=Phone;
        this.Address=Address;
        this.City=City;
        this.State=State;
        this.Postcode=Postcode;
        this.Email=Email;
    }
    public ObjCustomer(){

    }
    public int GetId(){return this.Id;}
    public String GetFirst_Name(){return this.First_Name;}
    public String GetDescription(){return this.description;}
    public String GetLast_Name(){return this.Last_Name;}
    /**
     * String concatenation prints a null name as the text null, so an object with no names gives
     * "null null".
     */
    public String GetFullName(){return GetFirst_Name() + " " + GetLast_Name();}
    public String GetUsername(){return this.Username;}
    public String GetPhone(){return this.Phone;}
    public String GetAddress(){return this.Address;}
    public String GetEmail(){return this.Email;}
    public String GetCity(){return this.City;}
    public String GetState(){return this.State;}
    public String GetPostcode(){return this.Postcode;}

    //getters
    public String getTotal_score(){ return this.total_score; }
    public String getTotal_class(){ return this.total_class; }



    //CREATE AVATAR IMAGE
    public String GetAvatarGravatar(){
        String gravatar_avatar;
        gravatar_avatar = "http://www.gravatar.com/avatar/" + md5( this.GetEmail() ) + "?d=" + getRandomMr2appAvatar();

        return gravatar_avatar;
    }


    /**
     * Reads the address saved under "pref_urlpicgoogle" ("" if none) and passes it through
     * HelperClass.Encode_Url; no field of this object is used.
     */
    public String GetAvatarGoogle(Context ctx){
        Pref pref=new Pref(ctx);
        String avatar=pref.GetValue("pref_urlpicgoogle","");
        avatar= HelperClass.Encode_Url(avatar);
        return avatar;
    }


    private String getRandomMr2appAvatar(){
        Random rnd = new Random();
        // nextInt(9) yields 0 to 8, and adding one picks one of nine images: a draw of 4 gives
        // av-5.png.
        int count = 9;
        int random = rnd.nextInt(count);
        String default_image = "http://archive.app-builder.example/app-material/avatar/av-" + (random + 1) + ".png";
        return default_image;
    }

    private String md5(String s)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest    = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so an email with non-ASCII characters is
            // hashed in that encoding.
            digest.update(s.getBytes());
            byte messageDigest[]    = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF reads the signed byte as 0 to 255, and the loop pads to two
                // digits: byte 10 gives "a" then "0a", byte -1 gives "ff", so the 16-byte digest
                // becomes 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the avatar address then carries an empty hash.
        return "";
    }









    /**
     * Both "customer" and "meta" must exist: a missing one throws before any field is read, and
     * the caught error returns an object with Id 0 and null strings. Each key that is absent or
     * JSON null leaves its field untouched.
     */
    public static ObjCustomer GetCustomer(String Server_Result){
        ObjCustomer C=new ObjCustomer();
        try{
            JSONObject jsonObject=new JSONObject(Server_Result);
            JSONObject JsonCostomer=jsonObject.getJSONObject(Costomer);
            JSONObject JsonMeta=jsonObject.getJSONObject(Meta);

            //Get Data From Costemer
            if(!JsonCostomer.isNull(Costomer_Id)){
                C.Id=JsonCostomer.getInt(Costomer_Id);
            }
            if(!JsonCostomer.isNull(Costomer_First_Name)){
                C.First_Name=JsonCostomer.getString(Costomer_First_Name);
            }
            if(!JsonCostomer.isNull(Costomer_Last_Name)){
                C.Last_Name=JsonCostomer.getString(Costomer_Last_Name);
            }
            if(!JsonCostomer.isNull(Costomer_Phone)){
                C.Phone=JsonCostomer.getString(Costomer_Phone);
            }
            if(!JsonCostomer.isNull(Costomer_Address)){
                C.Address=JsonCostomer.getString(Costomer_Address);
            }
            if(!JsonCostomer.isNull(Costomer_City)){
                C.City=JsonCostomer.getString(Costomer_City);
            }
            if(!JsonCostomer.isNull(Costomer_State)){
                C.State=JsonCostomer.getString(Costomer_State);
            }
            if(!JsonCostomer.isNull(Costomer_Postcode)){
                C.Postcode=JsonCostomer.getString(Costomer_Postcode);
            }
            if(!JsonCostomer.isNull(Costomer_Email)){
                C.Email=JsonCostomer.getString(Costomer_Email);
            }
            //Get Data From Meta
            if(!JsonMeta.isNull(Meta_UserName)){
                C.Username=JsonMeta.getString(Meta_UserName);
            }
            // Read after the customer email, so a non-null "user_email" in meta replaces the
            // "email" taken from customer.
            if(!JsonMeta.isNull(Meta_Email)){
                C.Email=JsonMeta.getString(Meta_Email);
            }
            if(!JsonMeta.isNull(Meta_Description)){
                C.description=JsonMeta.getString(Meta_Description);
            }

            // The totals sit at the reply's top level, beside "customer" and "meta", not inside
            // them.
            if(!jsonObject.isNull(Costomer_TotalClassUser)){
                C.total_class = jsonObject.getString(Costomer_TotalClassUser);
            }
            if(!jsonObject.isNull(Costomer_TotalScore_User)){
                C.total_score = jsonObject.getString(Costomer_TotalScore_User);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return C;
    }

    /**
     * Writes nine customer keys and leaves out username, description and the totals.
     * JSONObject.put with a null value removes the key, so an unset field is absent from the
     * result rather than JSON null.
     */
    public static JSONObject GetCustomer(ObjCustomer Customer){
        JSONObject Json=null;
        try{
            Json=new JSONObject();
            Json.put(Costomer_Id,Customer.GetId());
            Json.put(Costomer_First_Name,Customer.GetFirst_Name());
            Json.put(Costomer_Last_Name,Customer.GetLast_Name());
            Json.put(Costomer_Phone,Customer.GetPhone());
            Json.put(Costomer_Address,Customer.GetAddress());
            Json.put(Costomer_City,Customer.GetCity());
            Json.put(Costomer_State,Customer.GetState());
            Json.put(Costomer_Postcode,Customer.GetPostcode());
            Json.put(Costomer_Email,Customer.GetEmail());
        }catch (JSONException e){e.printStackTrace();}

        Log.i("Place","JsonUpdate:"+Json.toString());
        return Json;
    }


}
