/*
 * Text field for choosing people, built on Spyglass's MentionsEditText. Each chosen contact sits
 * in the text as a mention span, and the plain word at the cursor is the token used as a search
 * query. The tokenizer set at construction decides what counts as that word. clearCurrentToken,
 * addContact and removeContact edit the text around that word and around the spans. UserMention
 * wraps a Contact so it can be a mention, and it is parcelled by delegating to Contact.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.contacts.Contact;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.List;

/**
 * An editor of people to invite: each chosen contact is a token (a mention) in the text, and the
 * word being typed after them is the query the contact list is searched with.
 */
public class RichUserEditorView extends MentionsEditText {
    public RichUserEditorView(Context context) {
        super(context);
        init();
    }

    public RichUserEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichUserEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. Threshold 1 lets a single typed character count as a query,
     * one keyword keeps the token to the current word, and only a space, comma or semicolon ends a
     * word.
     */
    private void init() {
        // every typed word (no @ needed) is a query; addresses keep their dots and @
        setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder()
                .setExplicitChars("")
                .setThreshold(1)
                .setMaxNumKeywords(1)
                .setWordBreakChars(" ,;")
                .build()));
    }

    /** Removes the word being typed. */
    public void clearCurrentToken() {
        Editable text = getText();
        // getSelectionStart is -1 when there is no selection, so there is no cursor to find a word
        // around.
        int cursor = getSelectionStart();
        if (text == null || cursor < 0) {
            return;
        }
        int start = getTokenizer().findTokenStart(text, cursor);
        int end = getTokenizer().findTokenEnd(text, cursor);
        // Start equals end when the cursor is not inside a word, for example right after a space,
        // and then nothing is deleted.
        if (start < end) {
            text.delete(start, end);
        }
    }

    /** The contact as a token, in place of the word being typed (or at the cursor). */
    public void addContact(Contact contact) {
        UserMention mention = new UserMention(contact);
        // With a non-blank word typed, insertMention replaces that word with the token; otherwise
        // the token goes in at the cursor without consuming any text.
        if (!TextUtils.isEmpty(getCurrentTokenString().trim())) {
            insertMention(mention);
        } else {
            insertMentionWithoutToken(mention);
        }
    }

    /** Takes the contact's token out of the text. */
    public void removeContact(Contact contact) {
        Editable text = getText();
        for (MentionSpan span : getMentionsText().getMentionSpans()) {
            Mentionable mention = span.getMention();
            // Matches by Contact.equals, so every span of an equal contact is deleted, while spans
            // of other Mentionable types are left alone.
            if (mention instanceof UserMention && ((UserMention) mention).contact.equals(contact)) {
                text.delete(text.getSpanStart(span), text.getSpanEnd(span));
            }
        }
    }

    public void removeContacts(List<Contact> contacts) {
        for (Contact contact : contacts) {
            removeContact(contact);
        }
    }

    /** A chosen contact in the editor. */
    public static class UserMention implements Mentionable {
        /**
         * Reads back exactly what writeToParcel writes, which is the contact alone, so the two
         * must change together.
         */
        public static final Parcelable.Creator<UserMention> CREATOR = new Parcelable.Creator<UserMention>() {
            @Override
            public UserMention createFromParcel(Parcel in) {
                return new UserMention(Contact.CREATOR.createFromParcel(in));
            }

            @Override
            public UserMention[] newArray(int size) {
                return new UserMention[size];
            }
        };

        final Contact contact;

        public UserMention(Contact contact) {
            this.contact = contact;
        }

        public long getUserId() {
            return contact.id;
        }

        @NonNull
        @Override
        public String getTextForDisplayMode(@NonNull MentionDisplayMode mode) {
            // Shows the display name when there is one, and the email address otherwise.
            return TextUtils.isEmpty(contact.displayName) ? contact.email.toString() : contact.displayName.toString();
        }

        @NonNull
        @Override
        public MentionDeleteStyle getDeleteStyle() {
            // FULL_DELETE makes a backspace into the token remove the whole token at once.
            return MentionDeleteStyle.FULL_DELETE;
        }

        @Override
        public int getSuggestibleId() {
            return (int) contact.id;
        }

        @NonNull
        @Override
        public String getSuggestiblePrimaryText() {
            return contact.email.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            contact.writeToParcel(dest, flags);
        }
    }
}
