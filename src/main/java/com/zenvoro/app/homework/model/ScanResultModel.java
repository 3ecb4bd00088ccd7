/*
 * Holds one scan result whose snake_case field names serve directly as JSON keys. Besides the ids,
 * it carries objective and front- and back-side question parts and storage keys. Lists start
 * empty, not null.
 */
package com.zenvoro.app.homework.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  解析 服务器返回 扫描的json数据
 */

public class ScanResultModel implements Serializable{

    public String student_id;

    public String homework_code;


    public String exam_id;


    /**
     * Every field marked serialize=false is left out when fastjson writes this object, but it can
     * still be filled in by other code.
     */
    @JSONField(serialize =false)
    public String file;

    @JSONField(serialize =false)
    public String qrcode;

    @JSONField(serialize =false)
    public int errorCode;

    @JSONField(serialize =false)
    public String errorMessage;

    @JSONField(serialize =false)
    public String queryResult;

    @JSONField(serialize =false)
    public String parseJson;

    public Object objective_question_part;

    public List<Object> front_question_part_list = new ArrayList<>();

    public List<Object> back_question_part_list = new ArrayList<>();

    public List<String> filepath_keys = new ArrayList<>();

    @JSONField(serialize =false)
    public List<String> files = new ArrayList<>();

}
