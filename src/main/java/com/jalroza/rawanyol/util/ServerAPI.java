/*
 * Builds request parameters for the app's server endpoints and either hands them to Api.sendAp or
 * sends them with OkGo and passes the parsed result to a callback. Every method starts from
 * Api.commonParams and adds its own fields. For direct requests it passes the set through Api.sign
 * and resolves the endpoint name with Api.getAccessPoint. Requests are asynchronous except
 * getPhoneNumber, which blocks. getVipInfo, getVipAndUpdateInfo, getDat2, shareByScan and getUqurs
 * report failure by passing null, while sendSms and login call back only on success.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.ParamMapPoint;
import com.jalroza.rawanyol.data.QrText;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.Address;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.ui.CruiseActivity;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.GeneralResponse;
import com.jalroza.rawanyol.util.server.JsonCallback;
import com.jalroza.rawanyol.util.server.UpdateInfo;

import java.util.List;

public class ServerAPI {
    private static final String TAG = "ServerAPI";

    /**
     * Sends the device brand, model, app version name, phone number, device string and hash to the
     * "loginerror" endpoint; no result reaches the caller.
     */
    public static void reportLoginError(Context ctx, String tel, String device, int hash){
        HttpParams p = Api.commonParams();
        p.put("brand",Build.BRAND);
        p.put("model",Build.MODEL);
        p.put("vn",AppUtil.getVersionName(ctx));
        p.put("tel",tel);
        p.put("device",device);
        p.put("hash",hash);
        Api.sendAp("loginerror",p);
    }
    public static void reportTts(String text, List<FileMap.Row> rows){
        HttpParams p = Api.commonParams();
        p.put("text",text);
        String fileNames = "";
        if(rows!=null){
            for(FileMap.Row row:rows){
                fileNames+="|"+row.fileName;
            }
        }
        // The names are built with a leading "|" that is then dropped, so rows a.mp3 and b.mp3
        // give "a.mp3|b.mp3". Null or empty rows give "". A single row with an empty name leaves
        // "|", since only lengths above 1 are trimmed.
        p.put("rows",fileNames.length()>1?fileNames.substring(1):fileNames);
        Api.sendAp("reporttts",p);
    }
    public static void addTts(String ug,String zh) {
        HttpParams p = Api.commonParams();
        p.put("text", ug);
        p.put("notFounds",zh);
        // Sends 1 or 0 depending on whether cruising is active at the moment of the call.
        p.put("cruise",CruiseActivity.isCruising()?1:0);
        Api.sendAp("addtts",p);
    }
    public static void addPathLines(List<String> zh){
        HttpParams p = Api.commonParams();
        // Lines are joined with a newline, so a line that itself contains a newline cannot be told
        // apart from two lines.
        p.put("zhs", TextUtils.join("\n",zh));
        Api.sendAp("addpathlines",p);
    }
    /**
     * All location fields come from pt.getZh(); zh becomes the name and ug the nameUg field.
     */
    public static void addRawanPoi(MapPoint pt,String zh,String ug,int zoom,int rotate){
        HttpParams p = Api.commonParams();
        p.put("name", zh);
        p.put("lat", pt.getZh().getLat());
        p.put("lon", pt.getZh().getLon());
        p.put("cityCode", pt.getZh().getCityCode());
        p.put("city", pt.getZh().getCity());
        p.put("zoom", zoom);
        p.put("rotate", rotate);
        p.put("area", pt.getZh().getDistrict());
        p.put("address", pt.getZh().getAddress());
        p.put("nameUg", ug);
        Api.sendAp("addrawanpoi",p);
    }
    /**
     * Signed GET to "sms". cb may be null and is called only from onSuccess, so a failed request
     * gives it no call.
     */
    public static void sendSms(long tel, Consumer<GeneralResponse<Integer>> cb){
        HttpParams p = Api.commonParams();
        p.put("phone",tel);
        OkGo.<GeneralResponse<Integer>>get(Api.getAccessPoint("sms")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<Integer>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<Integer>> response) {
                if(cb!=null)cb.accept(response.body());
            }
        });
    }

    /**
     * Besides tel, device and hash, sends the screen width and height in pixels and the density
     * from the application's display metrics. cb may be null and is called only on success.
     */
    public static void login(long tel, String device, int hash,Consumer<GeneralResponse<User>> cb){
        HttpParams p = Api.commonParams();
        p.put("brand",Build.BRAND);
        p.put("tel",tel);
        p.put("device",device);
        p.put("hash",hash);
        p.put("wd",MyApplication.getStatic().getResources().getDisplayMetrics().widthPixels);
        p.put("ht",MyApplication.getStatic().getResources().getDisplayMetrics().heightPixels);
        p.put("dpi",MyApplication.getStatic().getResources().getDisplayMetrics().density);
        OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("reg")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<User>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<User>> response) {
                if(cb!=null)cb.accept(response.body());

            }
        });

    }
    /**
     * Blocking call, so it must not run on the main thread. It returns 0 if the request throws,
     * fails, or has no data; otherwise it returns user.tel parsed as a long.
     */
    public static long getPhoneNumber(String token){
        // Starting with tel "0" means a thrown exception falls through to parsing "0".
        User user = new User();
        user.tel = "0";
        HttpParams p = Api.commonParams();
        p.put("token",token);
        try{
            // execute() without a callback runs the request synchronously on the calling thread.
            okhttp3.Response r = OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("gettel")).params(Api.sign(p)).execute();
            if(r.isSuccessful()){
                // An anonymous JsonCallback is created only to reuse its convertResponse parser on
                // the raw response; its onSuccess is never invoked here.
                user = new JsonCallback<GeneralResponse<User>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<User>> response) {
                    }
                }.convertResponse(r).data;
            } else r.close();
        } catch (Throwable ignored) {
        }
        return user == null ? 0 : Util.parseLong(user.tel);
    }
    /**
     * device is uuid.toString() and hash is uuid's hashCode field. The listener gets serverLoginOk
     * only when the response carries user data, and serverLoginFailed both when data is missing
     * and when the request errors.
     */
    public static void autoLogin(Uuid uuid, Login.ServerLoginResultListener cb){
        HttpParams p = Api.commonParams();
        p.put("brand",Build.BRAND);
        p.put("device",uuid.toString());
        p.put("hash",uuid.hashCode);
        p.put("wd",MyApplication.getStatic().getResources().getDisplayMetrics().widthPixels);
        p.put("ht",MyApplication.getStatic().getResources().getDisplayMetrics().heightPixels);
        p.put("dpi",MyApplication.getStatic().getResources().getDisplayMetrics().density);
        OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("autologin")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<User>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<User>> response) {
                if(null == cb)return;
                GeneralResponse<User> resp = response.body();
                if(resp.data!=null) {
                    cb.serverLoginOk(resp.data);
                }
                else
                    cb.serverLoginFailed();
            }

            @Override
            public void onError(Response<GeneralResponse<User>> response) {
                super.onError(response);
                if(cb!=null)cb.serverLoginFailed();
            }
        });
    }
    /**
     * Shared by reportAdShown and reportAdClicked, which differ only in the endpoint name.
     */
    private static void reportAd(String method,int id,int cityCode,String cityZh){
        HttpParams p = Api.commonParams();
        p.put("adId",id);
        p.put("cityCode",cityCode);
        p.put("areaNameZh",cityZh);
        Api.sendAp(method,p);
    }
    public static void reportAdShown(int id,int cityCode,String cityZh){
        reportAd("adshown",id, cityCode, cityZh);
    }
    public static void reportAdClicked(int id,int cityCode,String cityZh){
        reportAd("adclicked",id, cityCode, cityZh);
    }
    /**
     * cb is called without a null check, so it must be non-null. A success without data and an
     * error both give null, so the caller cannot tell them apart.
     */
    public static void getVipInfo(Consumer<User> cb){
        HttpParams p = Api.commonParams();
        OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("vip")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<User>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<User>> response) {
                User v = null;
                GeneralResponse<User> r = response.body();
                if(null != r && r.data != null)v = r.data;
                cb.accept(v);

            }

            @Override
            public void onError(Response<GeneralResponse<User>> response) {
                super.onError(response);
                GeneralResponse<User> r = response.body();
                cb.accept(null);
            }
        });
    }
    public static void getVipAndUpdateInfo(Consumer<UpdateInfo> cb){
        HttpParams p = Api.commonParams();
        p.put("brand",Build.BRAND);
        p.put("model",Build.MODEL);
        p.put("vn",AppUtil.getVersionName(MyApplication.getStatic()));
        // The latest-record lookup runs on the calling thread before the request is sent. With no
        // stored record, a fixed default timestamp is sent as "last".
        Latest l = MyApplication.database().latestDao().find();
        p.put("last",l!=null?l.lastLargeUpdate:"2022-10-14 00:58:00");
        // Requested with POST, unlike the GET requests above; cb receives null on error or when
        // the body has no data.
        OkGo.<GeneralResponse<UpdateInfo>>post(Api.getAccessPoint("vipandupdate")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<UpdateInfo>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<UpdateInfo>> response) {
                GeneralResponse<UpdateInfo> r = response.body();
                if(r!= null && r.data!=null){
                    cb.accept(r.data);

                }
                else
                    cb.accept(null);
            }

            @Override
            public void onError(Response<GeneralResponse<UpdateInfo>> response) {
                super.onError(response);
                GeneralResponse<UpdateInfo> r = response.body();
                cb.accept(null);
            }
        });
    }

    /**
     * cb must be non-null; it gets the list from the response data, or null on error or when data
     * is missing.
     */
    public static void getDat2(Consumer<List<TtsInfo>> cb){
        HttpParams p = Api.commonParams();
        OkGo.<GeneralResponse<List<TtsInfo>>>get(Api.getAccessPoint("dat2")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<List<TtsInfo>>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<List<TtsInfo>>> response) {
                GeneralResponse<List<TtsInfo>> r = response.body();
                List<TtsInfo> rsl = null;
                if(r!= null && r.data!=null)rsl = r.data;
                cb.accept(rsl);
            }

            @Override
            public void onError(Response<GeneralResponse<List<TtsInfo>>> response) {
                super.onError(response);
                cb.accept(null);
            }
        });
    }

    /**
     * Lets an object copy its own fields into a parameter set and return that set.
     */
    public interface Paramable{
        HttpParams putInto(HttpParams p);
    }
    public static void shareByScan(MapPoint from, MapPoint to,QrText qrText, Consumer<String> cb){
        HttpParams p = Api.commonParams();
        // Both points are converted to ParamMapPoint and serialized to JSON strings; qrText is
        // sent in the encoded form from getEncQr.
        p.put("from", JSON.toJSONString(ParamMapPoint.fromMapPoint(from)));
        p.put("to", JSON.toJSONString(ParamMapPoint.fromMapPoint(to)));
        p.put("qrText", qrText.getEncQr());
        // StringCallback passes the raw response body through unparsed, unlike the JSON endpoints;
        // cb gets null on error.
        OkGo.<String>get(Api.getAccessPoint("sharebyscan")).params(Api.sign(p)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                cb.accept(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                cb.accept(null);
            }
        });

    }
    /**
     * Sent with POST. The address object goes as JSON beside the separate lon and lat values, and
     * cb gets the response data string or null.
     */
    public static void getUqurs(Address address,double lon,double lat,Consumer<String> cb){
        HttpParams p = Api.commonParams();
        p.put("lon", lon);
        p.put("lat", lat);
        p.put("address", JSON.toJSONString(address));
        OkGo.<GeneralResponse<String>>post(Api.getAccessPoint("uqurs")).params(Api.sign(p)).execute(new JsonCallback<GeneralResponse<String>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<String>> response) {
                GeneralResponse<String> r = response.body();
                cb.accept(r==null?null:r.data);
            }

            @Override
            public void onError(Response<GeneralResponse<String>> response) {
                super.onError(response);
                cb.accept(null);
            }
        });
    }
}
