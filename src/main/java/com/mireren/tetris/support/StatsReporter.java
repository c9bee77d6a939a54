/*
 * Reports a user status update to a statistics endpoint. sendUpdateInfo translates the caller's
 * type code, signs userId, type, token and adsid with an MD5 hex digest, and posts them as a form
 * through PostRequester; the response is ignored. md5 can also be used alone and returns an empty
 * string for null or empty input.
 */
package com.mireren.tetris.support;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.mireren.tetris.ResultCallback;

import okhttp3.FormBody;

public class StatsReporter {

    private static StatsReporter instance = null;

    public static StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public static String md5(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }
        try {
            // 创建摘要对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 计算摘要
            byte[] bs = digest.digest(pwd.getBytes());
            // Each byte is masked to 0-255 and written as two lowercase hex digits: 0x0A gives a,
            // padded to 0a, and byte -1 masks to 255 giving ff, so a 16-byte digest yields 32
            // characters.
            String hexString = "";
            // 将每个字节转换成两位16进制
            for (byte b : bs) {
                // 将数据全部转换成正数
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    hexString += "0";
                }
                hexString += str;
            }

            return hexString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void sendUpdateInfo(String hostUrl, String userId, String prefix, int typeRaw, String adsid, String token) {

        String url = hostUrl + prefix + ".php?s=/Statistics/updateInfo";
        int type = -1;
        // Maps the incoming code: 3 becomes 1, 1 becomes 0, 2 becomes 3, and 4, 10, 11, 21 and 31
        // pass through; any other code leaves -1 and nothing is sent.
        switch (typeRaw) {
            case 3:
                type = 1;
                break;
            case 1:
                type = 0;
                break;
            case 2:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 10:
                type = 10;
                break;
            case 11:
                type = 11;
                break;
            case 21:
                type = 21;
                break;
            case 31:
                type = 31;
                break;
        }
        if (type == -1) {
            return;
        }

        // The sign covers userId, the mapped type, token and adsid joined in that order with no
        // separators; with userId u7 and typeRaw 3 the source starts with u71.
        String signSource = (userId + type + "" + token + adsid);
        String sign = md5(signSource).toLowerCase();
        String typeString = "" + type;

        FormBody paramsBody = new FormBody.Builder()
                .add("userId", userId)
                .add("sign", sign)
                .add("type", typeString)
                .build();

        PostRequester.getInstance().post(url, paramsBody, new ResultCallback() {
            @Override
            public void onResult(String result) {

            }
        });
    }
}
