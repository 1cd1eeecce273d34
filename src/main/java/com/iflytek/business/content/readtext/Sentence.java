package com.iflytek.business.content.readtext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Words from a sentence head up to and including its end word; travels in intents.
 */
public class Sentence implements Serializable {
    private List<ReadTextWord> words = new ArrayList<ReadTextWord>();

    public List<ReadTextWord> getWords() {
        return words;
    }

    /**
     * Stores the given list as it is.
     */
    public void setWords(List<ReadTextWord> words) {
        this.words = words;
    }

    /**
     * The words' text joined with nothing between; empty when there are no words.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (ReadTextWord word : words) {
            sb.append(word.text);
        }
        return sb.toString();
    }
}
