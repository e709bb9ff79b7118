package com.garlevio.android.voicestorm.discussions;

import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.MentionSpan;

import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;
import util.ViewUtils;

/**
 * Tokenizer implementation that delineates between the plain old human-readable text entered by the
 * user and the "special" characters which denote a mention within the plain text.
 */
public class MentionTokenizer implements Tokenizer {

    /**
     * Find the start of the first mention span that lies at or after the given index.
     *
     * @param charSequence   Input Sequence
     * @param mentionEndIndex Index from which to look for a mention span
     * @return Start of the first mention span found, or the length of [charSequence] if there is none
     */
    public static int findMentionStart(CharSequence charSequence, int mentionEndIndex) {
        // If there is no span at or after the index, the result is the text length, meaning "up to
        // the end".
        int idx = charSequence.length();

        if (charSequence instanceof Spanned) {
            MentionSpan[] spans = ViewUtils.getSpans((Spanned) charSequence,
                    mentionEndIndex, charSequence.length(), MentionSpan.class);
            if (spans.length > 0) {
                int spanStart = ((Spanned) charSequence).getSpanStart(spans[0]);
                idx = spanStart;
            }
        }

        return idx;
    }

    /**
     * Find the end of the last mention span that lies before the given index.
     *
     * @param charSequence    Input Sequence
     * @param mentionStartIndex Index up to which to look for a mention span
     * @return End of the last mention span found, or 0 if there is none
     */
    public static int findMentionEnd(CharSequence charSequence, int mentionStartIndex) {
        // If there is no span before the index, the result is 0, meaning "from the start".
        int idx = 0;

        if (charSequence instanceof Spanned) {
            MentionSpan[] spans = ViewUtils.getSpans((Spanned) charSequence, 0, mentionStartIndex,
                    MentionSpan.class);

            if (spans.length > 0) {
                int spanEnd = ((Spanned) charSequence).getSpanEnd(spans[spans.length - 1]);
                idx = spanEnd;
            }
        }

        return idx;
    }

    /**
     * Check if the character is a terminator for the mention.
     *
     * @param c character which could be off the end of a word
     * @return true if the character indicates end of a word
     */
    @Override
    public boolean isWordBreakingChar(char c) {
        // Period, space, newline and carriage return end a token, so a typed name stops at its
        // first '.'.
        return ". \n\r".indexOf(c) != -1;
    }

    /**
     * Check if there is a valid token within the input range.
     *
     * @param charSequence The text to check.
     * @return true if the range starts with '@' and is at least 2 characters long.
     */
    @Override
    public boolean isValidMention(@NonNull Spanned charSequence, int start, int end) {
        // end - start >= 2 together with end <= length keeps charAt(start) in range. "@a" passes;
        // "@" alone does not.
        return !TextUtils.isEmpty(charSequence) && charSequence.length() >= end
                && 2 <= end - start
                && isExplicitChar(charSequence.charAt(start));
    }

    /**
     * Find the end of the token: the first terminating character other than '@' between the
     * cursor and the start of the next mention span.
     *
     * @param originalText The text to search.
     * @param cursor       The index of the token to find the terminus for.
     * @return The index of the terminating character, or {@code cursor} if there is none.
     */
    @Override
    public int findTokenEnd(@NonNull Spanned originalText, int cursor) {
        int mentionStart = findMentionStart(originalText, cursor);

        for (int i = cursor; i < mentionStart; i++) {
            char character = originalText.charAt(i);
            if (character != '@' && isWordBreakingChar(character)) {
                return i;
            }
        }
        // If no break character appears before the next mention span or the end, the cursor itself
        // is returned.
        return cursor;

    }

    /**
     * Find the beginning of the mention by searching backwards from the cursor for an '@',
     * stopping at the end of the previous mention span.
     *
     * @param originalText The text to find a token within.
     * @param cursor       The location of the cursor (where the last edit was made).
     * @return The index of the '@' that begins a token within {@code originalText}, or
     * {@code cursor} if a token cannot be found around this {@code cursor} position
     */
    @Override
    public int findTokenStart(@NonNull Spanned originalText, int cursor) {

        int mentionEnd = findMentionEnd(originalText, cursor);

        // The scan runs from just before the cursor down to the end of the previous mention span,
        // so it never enters an existing mention. For "hi @an" with cursor 6, it returns 3. For
        // "hi an", the space stops it and it returns 6. With cursor 0, nothing is scanned.
        for (int i = cursor - 1; mentionEnd <= i; i--) {
            char character = originalText.charAt(i);
            if (character == '@') {
                return i;
            } else if (isWordBreakingChar(character)) {
                // If we have a separator character and have not found the '@' than don't bother.
                return cursor;
            }
        }

        return cursor;
    }

    /**
     * A chosen mention ends the token as it is: nothing is added after it.
     */
    @Override
    public Spanned terminateToken(@NonNull Spanned text) {
        return text;
    }

    /**
     * Check if the character is the '@' symbol.
     *
     * @param c character which could be the start of a token.
     * @return true if the character is the token indicator, or false.
     */
    @Override
    public boolean isExplicitChar(char c) {
        return c == '@';
    }
}
