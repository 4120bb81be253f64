/*
 * Lets the member pick an image through a system chooser, reads it fully into memory, shows a
 * preview, and keeps the bytes Base64-encoded in documentBase64. That field is the state that
 * onActivityResult and the upload share: an empty string means nothing was picked or the last read
 * failed. The upload button checks for a document and then for a network, shows a loader, and
 * posts the token, the document and a fixed type. A server status of "1" ends the flow; any other
 * status shows the server's message and keeps the member on this screen.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Last registration step: the member picks an image of an identity document and uploads it, sent
 * as Base64 in a form parameter. After a successful upload page_no becomes "3", so the splash opens
 * the request status from then on, and ActivityRequestResult is shown. Reached from Registration1,
 * Registration2, the splash (page_no "2"), HomeFragment and a rejected request.
 */
public class ActivityAttacheddocuments extends AppCompatActivity implements View.OnClickListener {
    /**
     * The request code that onActivityResult matches, to tell the chooser's result apart from any
     * other result.
     */
    private static final int PICK_DOCUMENT = 1;
    Context context;
    ImageView ivDocument;
    TextView tvDocumentName;
    Button btnChoose, btnUpload;
    /**
     * An empty string makes the upload button refuse with a dialog instead of sending.
     */
    String documentBase64 = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_attach_documents);
        context = this;
        ivDocument = findViewById(R.id.ivRegDocument);
        tvDocumentName = findViewById(R.id.tvRegDocumentName);
        btnChoose = findViewById(R.id.btnRegChooseDocument);
        btnUpload = findViewById(R.id.btnRegUploadDocument);
        btnChoose.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegChooseDocument:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(pick, getString(R.string.reg_choose_document)), PICK_DOCUMENT);
                break;
            case R.id.btnRegUploadDocument:
                // Checks run in order: a document, then the network. The loader is shown only when
                // the request really goes out, so each callback has one to hide.
                if (documentBase64.isEmpty())
                    DialogBox.showDialog(context, getString(R.string.reg_select_document));
                else if (!IsNetworkAvailable.isNetworkAvailable(context))
                    DialogBox.showDialog(context, getString(R.string.internet));
                else {
                    DialogBox.showLoader(this, false);
                    uploadDocument();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result with no Uri, leaves any document chosen earlier in
        // place.
        if (requestCode == PICK_DOCUMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The whole file is read into memory before it is encoded, and Base64 makes it
                // about a third larger (3 MB of image becomes about 4 MB of text). NO_WRAP keeps
                // the text free of line breaks, so it is sent as one form value.
                byte[] bytes = readAll(getContentResolver().openInputStream(uri));
                documentBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // The label uses the Uri's last path segment, not a display name queried from the
                // content provider.
                tvDocumentName.setText(getString(R.string.reg_document_chosen) + ": " + uri.getLastPathSegment());
                // decodeByteArray returns null for bytes it cannot decode as an image, which
                // leaves the preview blank while the bytes are still kept.
                ivDocument.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } catch (Exception e) {
                Log.e("Document", e.toString());
                // Clearing the field on failure makes the upload button refuse rather than send a
                // part-read file or one picked earlier.
                documentBase64 = "";
                DialogBox.showDialog(context, getString(R.string.reg_document_unreadable));
            }
        }
    }

    /**
     * Copies the stream in chunks of up to 8 KB until read stops returning data. The finally block
     * closes the stream whether reading finishes or throws.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Both callbacks hide the loader that onClick showed before they report anything.
     */
    private void uploadDocument() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_ATTACHED_DOCUMENT, getDocumentParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString turns a numeric status into its text, so both 1 and "1" count as
                    // success.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        SharedPreferenceVariable.savePreferences(context, AppConstant.SHar_PageNo, "3");
                        // CLEAR_TOP reuses a status screen that sent a rejected member here.
                        startActivity(new Intent(context, ActivityRequestResult.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        // Finishing takes this step off the back stack, so Back from the status
                        // screen does not return here.
                        finish();
                    } else {
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The token comes from the saved preferences. document_type is always sent as "jpg", and the
     * picked file's own type is never read.
     */
    public Map<String, String> getDocumentParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, AppConstant.Shar_Token));
        params.put("lang_type", "en");
        params.put("document", documentBase64);
        params.put("document_type", "jpg");
        return params;
    }
}
