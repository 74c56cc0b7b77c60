/*
 * Abstract base for an answer: subclasses define isDone and equals, and isCorrect and isWrong
 * compare against a standard answer only through equals. The nested Deserializer lets Gson read
 * the abstract type by always building a ChoiceAnswer.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public abstract class Answer extends BaseData {
    public static final int STATUS_NOT_ANSWERED = 10;
    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_WRONG = -1;
    public static final int CHOICE_TYPE = 101;
    public static final int BLANK_FILING_TYPE = 102;

    public boolean isAnswered() {
        return isDone();
    }

    public abstract boolean isDone();

    /**
     * The result rests entirely on the subclass's equals; for a ChoiceAnswer with a null choice it
     * is false unless both are the same object.
     */
    public boolean isCorrect(Answer standardAnswer) {
        return this.equals(standardAnswer);
    }

    public boolean isWrong(Answer standardAnswer) {
        return !this.equals(standardAnswer);
    }
    
    public static class Deserializer implements JsonDeserializer<Answer> {
        @Override
        public Answer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Answer answer = null;
            // A JsonException is logged and null is returned, so callers get null rather than an
            // exception for bad input.
            try {
                answer =JsonMapper.parseJsonObject(json, ChoiceAnswer.class);
            } catch (JsonException e) {
                FCLog.e(this, e);
            }
            return answer;
        }
    }
}
