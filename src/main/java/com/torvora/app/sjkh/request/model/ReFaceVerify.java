/*
 * Data holder for a face-comparison reply: a result code and a similarity score, exposed through
 * getters only.
 */
package com.torvora.app.sjkh.request.model;

/**
 * 人脸比对应答：result 为 0 表示比对完成，score 为相似度（0 到 1）
 */
public class ReFaceVerify {

    private int result;
    private float score;

    public int getResult() {
        return result;
    }

    public float getScore() {
        return score;
    }
}
