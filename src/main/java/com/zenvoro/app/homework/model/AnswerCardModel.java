/*
 * Holds three answer-card strings: assembled, back and front.
 */
package com.zenvoro.app.homework.model;

import java.io.Serializable;

public class AnswerCardModel implements Serializable {

    public String assemble;

    public String back;

    public String front;

}
