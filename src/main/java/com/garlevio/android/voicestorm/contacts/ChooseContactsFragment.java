/*
 * Lets the user pick device contacts, or type email addresses, into a mention-style editor and
 * then send invites for them. On view creation it asks for READ_CONTACTS, loads contacts through
 * ContactsTaskFragment, wraps them as Contact objects in allContacts and caches them in
 * PostRepository. Text typed in the editor reaches onQueryToken, which filters and bolds matches
 * and rebuilds the list adapter. Checking rows, the select-all box and deleting mention chips all
 * keep selectedContacts and the editor in step. The done menu item splits the selection by
 * registration privacy and whitelisted domains, sends the allowed addresses, and shows a result
 * dialog that either opens InvitedContactsFragment or finishes the activity.
 */
package com.garlevio.android.voicestorm.contacts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.AppSession;
import api.ResponseUtils;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.android.voicestorm.customviews.RichUserEditorView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.swkaleidoscope.R;

import util.StringUtils;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Serves as the editor's mention watcher and text watcher and as the adapter's selection listener,
 * so every kind of selection change arrives in this one class.
 */
public class ChooseContactsFragment extends HelperFragment implements MentionsEditText.MentionWatcher, ContactListAdapter.SelectionListener, TextWatcher {
    public static final String FRAGMENT_TAG = ChooseContactsFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_GET_CONTACTS = 52;
    private ContactListAdapter contactsAdapter;
    private RecyclerView contactsList;
    private ImageView doneSymbol;
    private CheckedTextView selectAllCheckbox;
    private TextView noContactsLabel;
    private TextView noMatchLabel;
    private TextView addEmailLabel;
    /**
     * Set when permission is granted while the fragment is not resumed; onResume then fetches the
     * contacts and clears the flag.
     */
    private boolean permissionPending;
    private RichUserEditorView inviteEditor;
    private LinearLayout headerView;
    private LinearLayout addEmailLayout;
    /**
     * Read by onPrepareOptionsMenu; it is cleared while an invite is running and set again in
     * showInviteResult.
     */
    private boolean menuDoneVisible = true;
    private DialogFragment loadingDialog;
    /**
     * Filled on the done press and read again in onInviteContacts after the network call, so both
     * lists describe the last done press.
     */
    private List<String> successfulInvites;
    private List<String> failedInvites;

    /**
     * Every imported device contact. Filtering runs over this list, and the select-all state is
     * compared against it.
     */
    private List<Contact> allContacts = new ArrayList<>();

    /**
     * Contact.equals compares emails without regard to case, so contains and remove on this list
     * match by address rather than by instance.
     */
    private List<Contact> selectedContacts = new ArrayList<>();

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Only acts when the current token, with newlines stripped, is an email address. It then adds
     * the token as a new Contact through onContactChecked as if its row were checked. Text that is
     * not an email stays in the editor unchanged.
     */
    private void addTypedContact() {
        String email = inviteEditor.getCurrentTokenString().replace("\n", "").trim();
        if (StringUtils.isEmail(email)) {
            Contact contact = new Contact(email);
            addEmailLayout.setVisibility(View.GONE);
            this.onContactChecked(contact, true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Also serves as the retry target that onInviteContacts hands to handleApiErrors. A null or
     * empty list sends nothing.
     */
    @CallbackKeep
    private void inviteContactsConfirmed(List<String> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        // The API result comes back to onInviteContacts, which is looked up by name through
        // fragmentCallback.
        ContactsTaskFragment.getInstance(getFragmentManager()).inviteContacts(contacts,
                fragmentCallback("onInviteContacts"));
    }

    /**
     * Checking a contact whose email is already selected only clears the typed token, so no
     * duplicate chip is added. Otherwise the unfinished query text is read before addContact
     * changes the editor. If that text was non-empty, the list is rebuilt from allContacts; the
     * non-empty search string makes showContacts create a new adapter. Unchecking acts only when
     * the contact is actually selected.
     */
    @Override
    public void onContactChecked(Contact contact, boolean checked) {
        if (checked) {
            if (selectedContacts.contains(contact)) {
                inviteEditor.clearCurrentToken();
            } else {
                String unfinished = inviteEditor.getCurrentTokenString().trim();
                inviteEditor.addContact(contact);
                selectedContacts.add(contact);
                if (!unfinished.isEmpty()) {
                    showContacts(allContacts, unfinished);
                }
            }
        } else if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
            inviteEditor.removeContact(contact);
        }
        // The box shows checked only while every imported contact is selected; with no imported
        // contacts containsAll returns true.
        setSelectAllChecked(selectedContacts.containsAll(allContacts));
        // Makes onPrepareOptionsMenu run again, so the done item's enabled state follows the
        // selection size.
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onMentionAdded(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {

    }

    /**
     * The mention's user id is the Contact.id assigned when the contact was built. When the
     * adapter reports that it cleared a contact with that id, nothing more is done here. Otherwise
     * the matching entries are removed from selectedContacts directly.
     */
    @Override
    public void onMentionDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
        // The cast assumes every mention in this editor is a RichUserEditorView.UserMention.
        long id = ((RichUserEditorView.UserMention) mentionable).getUserId();
        if (contactsAdapter == null || !contactsAdapter.clearInvitedContact(id)) {
            for (int i = 0; i < selectedContacts.size(); i++) {
                if (selectedContacts.get(i).id == id) {
                    selectedContacts.remove(i);
                }
            }
        }
    }

    @Override
    public void onMentionPartiallyDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
    }

    /**
     * On uncheck, if nothing is left selected, the whole editor text is cleared, which also drops
     * any partly typed token. Otherwise only the mentions of the given contacts are removed.
     */
    @Override
    public void onAllContactsChecked(List<Contact> foundContacts, boolean checked) {
        if (checked) {
            for (Contact contact : foundContacts) {
                inviteEditor.addContact(contact);
                selectedContacts.add(contact);
            }
        } else {
            selectedContacts.removeAll(foundContacts);
            if (selectedContacts.isEmpty()) {
                inviteEditor.setText(null);
            } else {
                inviteEditor.removeContacts(foundContacts);
            }
        }
        setSelectAllChecked(selectedContacts.containsAll(allContacts));
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag, the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);
        getHostActivity().tintMenuWithDefault();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns null without any set-up if the layout or the list view is missing. Editor query
     * tokens go to onQueryToken, mention deletions go to onMentionDeleted, and text changes go to
     * onTextChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_choose_contacts, container, false);
        if (contentView == null) {
            return null;
        }
        contactsList = contentView.findViewById(R.id.contacts_list);
        if (contactsList == null) {
            return null;
        }
        headerView = contentView.findViewById(R.id.header_view);
        addEmailLayout = contentView.findViewById(R.id.add_email_layout);
        addEmailLabel = contentView.findViewById(R.id.add_email_label);
        noMatchLabel = contentView.findViewById(R.id.no_match_found);
        doneSymbol = contentView.findViewById(R.id.done_symbol);
        doneSymbol.setColorFilter(VoiceStormApp.getAccentColor());
        // Divider thickness of 1dp, converted to pixels.
        int height = StringUtils.dpToPx(getActivity(), 1.0f);
        int color = ContextCompat.getColor(getContext(), R.color.container_border);
        contactsList.addItemDecoration(new ContactListAdapter.ContactDividerDecoration(height, color));
        contactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        inviteEditor = contentView.findViewById(R.id.invite_editor_view);
        inviteEditor.setQueryTokenReceiver(token -> this.onQueryToken(token));
        inviteEditor.addMentionWatcher(this);
        inviteEditor.addTextChangedListener(this);
        inviteEditor.setHint(R.string.invite_contacts_search_member_hint);
        selectAllCheckbox = contentView.findViewById(R.id.label_select_all);
        selectAllCheckbox.setTextColor(VoiceStormApp.getAccentColor());
        selectAllCheckbox.setOnClickListener(view -> this.onSelectAllClicked(view));
        noContactsLabel = contentView.findViewById(R.id.no_contacts_label);
        // Must come after all views are bound, because the contacts callback can run and write to
        // noContactsLabel and the list.
        requestContactsPermission();
        return contentView;
    }

    /**
     * Invoked by name when the import task finishes. A null or empty result shows the no-contacts
     * label and leaves allContacts untouched.
     */
    @CallbackKeep
    public void onGetMobileContacts(ContactQueries.ImportResult importResult) {
        List<ContactQueries.ImportedContact> contacts = importResult.contacts;
        if (contacts != null && !contacts.isEmpty()) {
            noContactsLabel.setVisibility(View.GONE);
            populateContacts(importResult);
        } else {
            noContactsLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            if (contactsAdapter != null) {
                menuDoneVisible = false;
                loadingDialog = GenericDialogFragment.showProgressDialog(getHostActivity(), null, true);
                if (!StringUtils.isEmpty(selectedContacts)) {
                    successfulInvites = new ArrayList<>();
                    failedInvites = new ArrayList<>();
                    DsApiEnums.RegistrationPrivacyTypeEnum registrationPrivacy = AppSession.getInstance().getRegistration().getRegistrationPrivacyType();
                    for (Contact contact : selectedContacts) {
                        if (registrationPrivacy == DsApiEnums.RegistrationPrivacyTypeEnum.Public || isWhitelistedDomain(contact.email.toString())) {
                            successfulInvites.add(contact.email.toString());
                            contact.checked = true;
                        } else {
                            failedInvites.add(contact.email.toString());
                            contact.checked = false;
                        }
                    }
                    if (!StringUtils.isEmpty(successfulInvites)) {
                        inviteContactsConfirmed(successfulInvites);
                    } else {
                        // With no allowed addresses nothing is sent, and the dialog appears at
                        // once with a success count of zero.
                        showInviteResult(successfulInvites, failedInvites);
                    }
                } else {
                    item.setEnabled(false);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The enabled state and grey icon follow whether the selection is empty, and visibility
     * follows menuDoneVisible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem doneItem = menu.findItem(R.id.menu_done);
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_done_white_selector);
        if (selectedContacts == null || selectedContacts.size() == 0) {
            // mutate() keeps the grey filter off other users of the same drawable.
            icon.mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary_gray), PorterDuff.Mode.SRC_ATOP);
        }
        doneItem.setEnabled(selectedContacts != null && selectedContacts.size() > 0);
        doneItem.setIcon(icon);
        doneItem.setVisible(menuDoneVisible);
        getHostActivity().tintMenuWithDefault();
    }

    /**
     * Only the first grant result is read, since the request asks for one permission. A grant that
     * arrives while the fragment is not resumed is deferred to onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_GET_CONTACTS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isResumed()) {
                    fetchMobileContacts();
                } else {
                    permissionPending = true;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                noContactsLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissionPending) {
            fetchMobileContacts();
            permissionPending = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Empty editor text resets the list to all contacts. A newline in the text tries to add the
     * typed token as an email contact.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().isEmpty()) {
            // A non-empty search string forces the adapter to be rebuilt with all contacts
            showContacts(allContacts, "reset");
        }
        if (s.toString().contains("\n")) {
            addTypedContact();
        }
    }

    /**
     * On success, the dialog uses the lists split at the done press rather than the contacts
     * argument. On failure, handleApiErrors receives a retry callback bound to the same email
     * list.
     */
    @CallbackKeep
    private void onInviteContacts(DsApiResponse<DsApiSuccess> response, List<String> contacts) {
        if (ResponseUtils.isSuccess(response)) {
            showInviteResult(successfulInvites, failedInvites);
        } else {
            this.handleApiErrors(true, getResources().getString(R.string.error_default),
                    fragmentCallback("inviteContactsConfirmed").withArguments(contacts), response.error);
        }
    }

    /**
     * Searching is done by rebuilding the contact list. The returned empty list adds no
     * suggestions to the editor.
     */
    private List onQueryToken(QueryToken token) {
        noContactsLabel.setVisibility(View.GONE);
        updateSearchResults(token.getKeywords().trim());
        return Collections.emptyList();
    }

    /**
     * Nothing happens before contacts are loaded. The box is toggled first, and the adapter then
     * selects or clears according to the new state.
     */
    private void onSelectAllClicked(View v) {
        if (contactsAdapter != null) {
            setSelectAllChecked(!selectAllCheckbox.isChecked());
            contactsAdapter.selectAll(selectAllCheckbox.isChecked());
        }
    }

    /**
     * Hands the selection, including each checked flag set on the done press, to
     * InvitedContactsFragment, which replaces this fragment in its own container. The cast holds
     * because the field is created as an ArrayList.
     */
    private void openInvitedContacts(DialogInterface dialog, int which) {
        Bundle args = BundleBuilder.create().putParcelableArrayList(InvitedContactsFragment.SELECTED_CONTACTS_KEY, (ArrayList) selectedContacts).build();
        Fragment invitedContactsFragment = new InvitedContactsFragment();
        invitedContactsFragment.setArguments(args);
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction()
                    .replace(getId(), invitedContactsFragment, InvitedContactsFragment.FRAGMENT_TAG)
                    .commit();
        dialog.dismiss();
    }

    /**
     * Finishes the host activity only while the fragment is still attached.
     */
    private void closeAfterInvite(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The label switches between "select all" and "unselect all" to match the checked state.
     */
    private void setSelectAllChecked(boolean checked) {
        selectAllCheckbox.setChecked(checked);
        selectAllCheckbox.setText(checked ? R.string.contacts_unselect_all : R.string.contacts_select_all);
    }

    /**
     * Restores the done item and removes the progress dialog. dismissAllowingStateLoss lets this
     * also run from a network callback after state was saved. Title and message are plurals chosen
     * by the two counts. The dialog cannot be cancelled, so the user must either view the invited
     * contacts or close.
     */
    private void showInviteResult(List<String> succ, List<String> fail) {
        menuDoneVisible = true;
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        new AlertDialogBuilder(getContext())
                .setTitle(getResources().getQuantityString(R.plurals.contacts_success_message, succ.size(), succ.size()))
                .setMessage(getResources().getQuantityString(R.plurals.contacts_failure_message, fail.size(), fail.size()))
                .setPositiveButton(R.string.invite_contacts_positive_button, (dialog, which) -> openInvitedContacts(dialog, which))
                .setNegativeButton(R.string.invite_contacts_negative_button, (dialog, which) -> { closeAfterInvite(dialog, which); })
                .setCancelable(false)
                .create()
                .show();
    }

    private void fetchMobileContacts() {
        // The result comes back to onGetMobileContacts, which is looked up by name.
        ContactsTaskFragment.getInstance(getFragmentManager()).fetchMobileContacts(getActivity(), fragmentCallback("onGetMobileContacts"));
    }

    /**
     * An empty search shows the contacts cached in PostRepository. Otherwise filterContacts marks
     * and bolds matches in allContacts, and the contacts with matchesFilter set are collected. If
     * a non-empty search finds nothing, an email-shaped search offers an "add address" row, and
     * any other text shows the no-match label. An empty search with no cache changes nothing.
     */
    private void updateSearchResults(final String search) {
        List<Contact> searchResults = new ArrayList<>();
        if (TextUtils.isEmpty(search)) {
            searchResults = PostRepository.getCachedContacts();
        } else {
            filterContacts(search);
            for (Contact contact : allContacts) {
                if (contact.matchesFilter) {
                    searchResults.add(contact);
                }
            }
        }
        if (searchResults == null || searchResults.isEmpty()) {
            if (!TextUtils.isEmpty(search)) {
                if (StringUtils.isEmail(search)) {
                    addEmailLayout.setVisibility(View.VISIBLE);
                    addEmailLabel.setText(R.string.add_address);
                    noMatchLabel.setVisibility(View.GONE);
                    contactsList.setVisibility(View.GONE);
                    headerView.setVisibility(View.GONE);
                    // The click adds the typed address and rebuilds the list with the search text,
                    // which forces a new adapter.
                    addEmailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addTypedContact();
                            showContacts(allContacts, search);
                        }
                    });
                } else {
                    addEmailLayout.setVisibility(View.GONE);
                    noMatchLabel.setText(getString(R.string.label_no_match_found, search));
                    noMatchLabel.setVisibility(View.VISIBLE);
                    contactsList.setVisibility(View.GONE);
                    headerView.setVisibility(View.GONE);
                }
            }
        } else {
            showContacts(searchResults, search);
        }
    }

    private static boolean isWhitelistedDomain(@NonNull String email) {
        String domain = email.substring(email.indexOf("@") + 1);
        for (String whiteListedDomain : AppSession.getInstance().getRegistration().whiteListDomains) {
            if (domain.equalsIgnoreCase(whiteListedDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * New contacts are appended to allContacts, not substituted for it. The photo uri is looked up
     * by email and may be null. The final call with null shows the full cached list.
     */
    private void populateContacts(ContactQueries.ImportResult importResult) {
        if (importResult != null) {
            for (ContactQueries.ImportedContact importedContact : importResult.contacts) {
                String imageUri = importResult.photoUrisByEmail.get(importedContact.email);
                Contact contact = new Contact(importedContact, imageUri);
                allContacts.add(contact);
            }
            PostRepository.setCachedContacts(allContacts);
        }
        updateSearchResults(null);
    }

    /**
     * The filter is quoted, so regex characters match literally. If compiling fails,
     * matchesFilter keeps the values from the previous search.
     */
    private void filterContacts(String filter) {
        String literal = Pattern.quote(filter);
        Pattern pattern = null;
        // An empty filter leaves pattern null, and highlightMatches treats null as a match for
        // every contact.
        if (!TextUtils.isEmpty(filter)) {
            try {
                // "\b" is prepended only when the query starts with a word character, so such
                // queries must begin at a word start. For example, "an" matches "Anna" and
                // "Mary-Anne" but not "Joanne", while "@ex" has no boundary and matches anywhere.
                pattern = Pattern.compile((Character.isLetterOrDigit(filter.charAt(0)) || filter.charAt(0) == '_' ? "\\b" : "") + literal, Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException e) {
                Log.d("filterQuery", "PatternSyntaxException: " + e.getMessage());
                return;
            }
        }
        for (Contact contactInfo : allContacts) {
            contactInfo.matchesFilter = matchesContact(contactInfo, pattern);
        }
    }

    /**
     * An empty list falls back to the cached contacts. The adapter is rebuilt only on the first
     * call or when searchString is non-empty, and a null or empty result hides both the list and
     * its header.
     */
    private void showContacts(List<Contact> foundContacts, String searchString) {
        if (foundContacts.isEmpty()) {
            foundContacts = PostRepository.getCachedContacts();
        }
        if (contactsAdapter == null || !TextUtils.isEmpty(searchString)) {
            contactsAdapter = new ContactListAdapter(foundContacts, this);
            contactsList.setVisibility(foundContacts == null || foundContacts.size() == 0 ? View.GONE : View.VISIBLE);
            headerView.setVisibility(foundContacts == null || foundContacts.size() == 0 ? View.GONE : View.VISIBLE);
            contactsList.setAdapter(contactsAdapter);
            noMatchLabel.setVisibility(View.GONE);
            addEmailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches at once if permission is already held; otherwise the system prompt's answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            fetchMobileContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_GET_CONTACTS);
        }
    }

    /**
     * The display name is split on spaces, each word is tested on a fresh SpannableString, and
     * testing stops at the first matching word. Only the email field therefore keeps bold spans.
     * The email is always tested, so its highlights are refreshed even when the name already
     * matched.
     */
    private static boolean matchesContact(Contact contact, Pattern pattern) {
        boolean matchesName = false;
        if (contact.displayName != null && !contact.displayName.toString().trim().isEmpty()) {
            String[] names = contact.displayName.toString().split(" ");
            for (String name : names) {
                if (name != null && !TextUtils.isEmpty(name)) {
                    SpannableString s = new SpannableString(name);
                    matchesName = highlightMatches(s, pattern);
                    if (matchesName) {
                        break;
                    }
                }
            }
        }
        boolean matchesEmail = highlightMatches(contact.email, pattern);
        return matchesEmail || matchesName;
    }

    /**
     * Old spans are cleared first so highlights from an earlier search do not remain. Null text
     * returns false, and a null pattern returns true with no spans. Every match is bolded; for
     * example, "\ban" on "anna.annex" bolds characters 0–2 and 5–7.
     */
    private static boolean highlightMatches(SpannableString s, Pattern pattern) {
        if (s != null) {
            clearSpans(s);
            if (pattern == null) {
                return true;
            }
            Matcher matcher = pattern.matcher(s);
            boolean result = false;
            while (matcher.find()) {
                s.setSpan(new StyleSpan(Typeface.BOLD),
                        matcher.start(0),
                        matcher.end(0),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = true;
            }
            return result;
        }
        return false;
    }

    private static void clearSpans(SpannableString spannableString) {
        // Removes spans of every type, not only the bold StyleSpans.
        Object[] spans = spannableString.getSpans(0, spannableString.length(), Object.class);
        if (spans != null) {
            for (Object span : spans) {
                spannableString.removeSpan(span);
            }
        }
    }
}
