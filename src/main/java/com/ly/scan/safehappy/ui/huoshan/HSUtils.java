/*
 * Signs and sends one image request to the Volcengine visual API and hands the returned image
 * string to an HSCallBack. loadHS fetches the key pair, then runs a fixed chain: pick action and
 * version, URL-encode the image, hash the form body, fill the signing data, build the
 * Authorization header, then post. Each step reads fields written by the step before it, so the
 * order in loadHS matters. The response arrives asynchronously, and HSCallBack.finish or error is
 * called from OkHttp's background thread.
 */
package com.ly.scan.safehappy.ui.huoshan;

import android.text.TextUtils;
import android.util.Log;

import com.ly.scan.safehappy.config.WYAppConfig;
import com.ly.scan.safehappy.ext.ExtYDKt;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Builds a signed POST to the Volcengine visual form endpoint (setting volc_url) and reports the result
 * through hsCallBack; one instance holds the state of one request at a time, since every step
 * reads and writes these shared fields.
 */
public class HSUtils {


    public static final String TAG = "123:";


    /**
     * Filled by loadHS from the account callback; ak goes into the Credential part of
     * Authorization, and sk is the first HMAC key in getSignature.
     */
    public String ak = "";
    public String sk = "";
    public final Credentials credentials = new Credentials();
    public final MetaData metaData = new MetaData();

    public final HttpRequestInfo httpRequestInfo = new HttpRequestInfo();

    public String urlEncodeBase64Img = "";
    public String base64Img = "";
    /**
     * Hash of the form body, used both as the X-Content-Sha256 header and as the last line of the
     * canonical request.
     */
    public String bodySHA256 = "";
    public String cartoonType = "";

    public HSCallBack hsCallBack = null;


    public String action = "JPCartoon";//动作
    public String version = "2020-08-26";//版本
    public String contentType = "application/x-www-form-urlencoded";//类型

    /**
     * 首页 操作 类型
     * 1 JPCartoon
     * 6 HumanSegment
     * 12 ConvertPhoto
     */
    public int homeDisplayType = 1;


    //计算bodySHA256
    private void bodySHA256() {
        // The hashed string must be byte-for-byte the form body postRequest sends, in the same field
        // order; changing a field here without changing postRequest breaks the X-Content-Sha256 check.
        // Types other than 1, 6 and 12 leave the previous hash in place.
        if (homeDisplayType == 1) {
            bodySHA256 = Utils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&cartoon_type=" + cartoonType);
        } else if (homeDisplayType == 6) {
            bodySHA256 = Utils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&refine=0&return_foreground_image=1");
        } else if (homeDisplayType == 12) {
            bodySHA256 = Utils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        }

    }

    /**
     * 计算authorization
     */
    private String getAuthorization() {

        // The result has the form "HMAC-SHA256 Credential=<ak>/<date>/cn-north-1/cv/request,
        // SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>".
        String strCanonicalRequest = getCanonicalRequest();
        String strStringToSign = getStringToSign(strCanonicalRequest);
        String strSignature = getSignature(strStringToSign);
        String strCredentialScope = metaData.getCredentialScope();
        Log.d(TAG, "strCanonicalRequest : " + strCanonicalRequest);
        Log.d(TAG, "strStringToSign : " + strStringToSign);
        return metaData.getAlgorithm() + " " + "Credential=" + ak + "/" + strCredentialScope + ", " +
                "SignedHeaders=" + metaData.getSignedHeaders() + ", Signature=" + strSignature;
    }

    //获得标准请求
    private String getCanonicalRequest() {

        // Headers are emitted in signedHeaders order (alphabetical from getSignedHeaders), each as
        // "key:value\n"; a signed header missing from the map is silently skipped, which would
        // make the signature disagree with the header list.
        String[] headerList = metaData.getSignedHeaders().split(";");
        StringBuilder strSignedHeader = new StringBuilder();

        Map<String, String> headers = httpRequestInfo.getHeaders();
        for (String key : headerList) {
            if (headers.containsKey(key)) {
                strSignedHeader.append(key);
                strSignedHeader.append(":");
                strSignedHeader.append(headers.get(key));
                strSignedHeader.append("\n");
            }
        }

        // Six parts are joined with "\n". The header block already ends in "\n", so a blank line
        // separates it from the signed-header list. The example is "POST", "/",
        // "Action=JPCartoon&Version=2020-08-26", the headers, the header list, and the body hash.
        String[] str = {httpRequestInfo.getStrHTTPRequestMethod(), httpRequestInfo.getStrCanonicalURI(), httpRequestInfo.getStrCanonicalQueryString(),
                strSignedHeader.toString(), metaData.getSignedHeaders(), headers.get("x-content-sha256")};
        return TextUtils.join("\n", str);
    }

    //获得签名字符串
    private String getStringToSign(String canonicalRequest) {

        // The string to sign has four lines: the algorithm, the full request date, the credential
        // scope, and a hash of the canonical request.
        String[] str = new String[]{metaData.getAlgorithm(), credentials.getDate(), metaData.getCredentialScope(),
                Utils.shaEncrypt(canonicalRequest)};
        return TextUtils.join("\n", str);
    }

    //获得Signature
    private String getSignature(String strStringToSign) {
        byte[] hmac = null;
        try {
            // The key is derived by chained HMACs: sk over the short date, then the region
            // "cn-north-1", then the service "cv", then "request". The final key signs the string
            // to sign.
            byte[] kDate = Utils.hmacSHA256(sk.getBytes(StandardCharsets.UTF_8), this.metaData.getDate());
            byte[] kRegion = Utils.hmacSHA256(kDate, this.credentials.getRegion());

            byte[] kService = Utils.hmacSHA256(kRegion, this.credentials.getService());
            hmac = Utils.hmacSHA256(kService, "request");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signature = null;
        try {
            byte[] signBytes = Utils.hmacSHA256(hmac, strStringToSign);
            signature = Utils.bytes2Hex(signBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * The parameter receives the body hash, not the body. Keys are lowercase so they match the
     * names in getSignedHeaders. This map is used only for signing, and postRequest sets its own
     * real headers with the same values.
     */
    private Map<String, String> getRequestHeaders(String body) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/x-www-form-urlencoded");
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", body);
        headers.put("x-date", credentials.getDate());
        return headers;
    }

    /**
     * 获取SignedHeaders
     */
    private String getSignedHeaders() {
        List<String> headerList = new ArrayList<>();
        headerList.add("content-type");
        headerList.add("host");
        headerList.add("x-content-sha256");
        headerList.add("x-date");

        // The four names are already in alphabetical order, so sorting leaves
        // "content-type;host;x-content-sha256;x-date". Sorting keeps that true if a header is
        // added.
        Collections.sort(headerList);
        return TextUtils.join(";", headerList);
    }

    /**
     * 获取CredentialScope
     */
    private String getCredentialScope(String strSevice) {
        // The scope reads metaData's date, so it must be built after metaData.setDate, as
        // initCredentialsData does.
        String[] str = new String[]{metaData.getDate(), credentials.getRegion(), credentials.getService(), strSevice};
        return TextUtils.join("/", str);
    }

    //将base64图片进行URL编码
    private void imgToBase64() {
        try {
            // The base64 text is URL-encoded, for example '+' becomes "%2B", '/' becomes "%2F" and
            // '=' becomes "%3D". On an encoding error the previous value is kept.
            urlEncodeBase64Img = URLEncoder.encode(base64Img, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //数据初始化
    private void initCredentialsData() {
        credentials.setAccessKeyID(ak);
        credentials.setSecretAccessKey(sk);
        credentials.setRegion("cn-north-1");
        credentials.setService("cv");
        // The date is read once, and the same value goes into X-Date, the string to sign and the
        // scope date, so all three agree.
        credentials.setDate(Utils.getCurrentFormatDate());
        metaData.setAlgorithm("HMAC-SHA256");
        metaData.setSignedHeaders(getSignedHeaders());
        metaData.setDate(Utils.toDate(credentials.getDate()));
        // This depends on the line above having set metaData's date.
        metaData.setCredentialScope(getCredentialScope("request"));

        httpRequestInfo.setStrHTTPRequestMethod("POST");
        httpRequestInfo.setStrCanonicalURI("/");
        // This must match the query string postRequest puts on the URL, or the signature covers a
        // different request.
        String strCanonicalQueryString = "Action=" + action + "&Version=" + version + "";
        httpRequestInfo.setStrCanonicalQueryString(strCanonicalQueryString);
        // This needs bodySHA256() to have run already, because the hash is copied into the signed
        // header map here.
        httpRequestInfo.setHeaders(getRequestHeaders(bodySHA256));
    }

    /**
     * The raw base64 string is passed because FormBody does its own form encoding when building
     * the body.
     */
    private void postRequest(String base64Img, String authorization) {
        OkHttpClient httpClient = new OkHttpClient();
        FormBody requestBody = null;
        // For any other type requestBody stays null. OkHttp's post rejects a missing body by
        // throwing, and loadHS's catch reports that through hsCallBack.error().
        if (homeDisplayType == 1) {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("image_base64", base64Img)
                    .add("cartoon_type", cartoonType);
            requestBody = formBuilder.build();
        } else if (homeDisplayType == 6) {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("image_base64", base64Img)
                    .add("refine", "0")
                    .add("return_foreground_image", "1");
            requestBody = formBuilder.build();
        } else if (homeDisplayType == 12) {
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("image_base64", base64Img);
            requestBody = formBuilder.build();
        }


        // The Host, Content-Type, X-Date and X-Content-Sha256 values must equal the ones signed in
        // getRequestHeaders.
        Request.Builder requestBuilder = new Request.Builder()
                .url(WYAppConfig.volcUrl + "?" + "Action=" + action + "&Version=" + version)
                .addHeader("Host", "visual.volcengineapi.com")
                .addHeader("User-Agent", "volc-sdk-android/v1.0.0")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Date", credentials.getDate())
                .addHeader("X-Content-Sha256", bodySHA256)
                .addHeader("Authorization", authorization)
                .post(requestBody);

        // enqueue returns at once, so loadHS finishes before any callback fires.
        httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, " onFailure : " + call.toString());
                if (hsCallBack != null)
                    hsCallBack.error();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it. The else branch closes the
                    // response explicitly instead.
                    String result = response.body().string();
                    try {

                        JSONObject properties = new JSONObject(result);
                        // A missing code field becomes "error", which fails the "10000" check and
                        // leads to error().
                        String code = properties.optString("code", "error");
                        String data = properties.optString("data", "error");

                        if (code.equals("10000")) {
                            // If data is absent it is the text "error", which is not valid JSON,
                            // so the JSONException path calls error().
                            JSONObject dataProperties = new JSONObject(data);
                            if (hsCallBack != null) {
                                // Types 11, 12, 13, 17 and 18 read "image", type 1 reads "image",
                                // and type 6 reads "foreground_image". Any other type with code
                                // "10000" calls neither finish nor error. A missing field is
                                // passed to finish as the text "error".
                                if (homeDisplayType == 11 || homeDisplayType == 12 || homeDisplayType == 13 || homeDisplayType == 17 || homeDisplayType == 18) {
                                    JSONObject properties2 = new JSONObject(data);
                                    String image = properties2.optString("image", "error");
                                    hsCallBack.finish(image);
                                } else if (homeDisplayType == 1) {
                                    String image = dataProperties.optString("image", "error");
                                    hsCallBack.finish(image);
                                } else if (homeDisplayType == 6) {
                                    String image2 = dataProperties.optString("foreground_image", "error");
                                    hsCallBack.finish(image2);
                                }
                            }
                        } else {
                            if (hsCallBack != null)
                                hsCallBack.error();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (hsCallBack != null)
                            hsCallBack.error();
                    }

                    // The log runs after the callback, whatever the outcome.
                    Log.e(TAG, " onResponse : " + result);
                } else {
                    Log.e(TAG, " onResponse : " + response.toString());
                    response.close();
                    if (hsCallBack != null)
                        hsCallBack.error();
                }
            }
        });
    }


    /**
     * Types other than 1, 6 and 12 keep the previous action and version; the defaults are
     * JPCartoon and 2020-08-26.
     */
    private void setActionAndVersion() {
        if (homeDisplayType == 1) {
            action = "JPCartoon";//动作
            version = "2020-08-26";//版本
            contentType = "application/x-www-form-urlencoded";//类型
        } else if (homeDisplayType == 6) {
            action = "HumanSegment";//动作
            version = "2020-08-26";//版本
            contentType = "application/x-www-form-urlencoded";//类型
        } else if (homeDisplayType == 12) {
            action = "ConvertPhoto";//动作
            version = "2020-08-26";//版本
            contentType = "application/x-www-form-urlencoded";//类型
        }

    }

    /**
     * All work happens inside the function passed to getAccountInfroZiJie, which receives the
     * access and secret keys. Nothing is set or sent until it is invoked. cartoon_type only
     * reaches the body for type 1.
     */
    public void loadHS(int displayType, String imgStr, String cartoon_type, HSCallBack callBack) {
        ExtYDKt.getAccountInfroZiJie(this, new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String accessKey, String secretKey) {
                try {
                    // Every input is stored before any computation, because the later steps read
                    // these fields rather than parameters.
                    homeDisplayType = displayType;
                    //火山的 Ak 、 Sk
                    ak = accessKey;
                    sk = secretKey;
                    hsCallBack = callBack;
                    base64Img = imgStr;
                    cartoonType = cartoon_type;
                    setActionAndVersion();

                    //将base64图片进行URL编码
                    imgToBase64();
                    //bodySHA256 计算
                    bodySHA256();
                    //设置相关配置数据
                    initCredentialsData();
                    //请求头的Authorization
                    String strAuthorization = getAuthorization();

                    //发送网络请求
                    postRequest(base64Img, strAuthorization);
                } catch (Exception e) {
                    // Any exception thrown before the request is queued, such as the null body for
                    // an unsupported type, is reported as error().
                    if (hsCallBack != null)
                        hsCallBack.error();
                }
                return null;
            }
        });
    }
}
