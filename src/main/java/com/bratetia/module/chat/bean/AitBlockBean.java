/*
 * Pairs a mention's display text with a list of int arrays that callers fill through the returned
 * reference. The text is fixed after construction.
 */
package com.bratetia.module.chat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One @-mention in the input text: the shown text and where it stands, so a draft can restore it.
 */
public class AitBlockBean {

    private String text;
    /**
     * Starts empty and is never replaced; getSegments hands out this same list, not a copy.
     */
    private List<int[]> segments = new ArrayList<>();

    public AitBlockBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public List<int[]> getSegments() {
        return segments;
    }
}
