/*
 * Lets the user compose a bug report from a text description and an optional image, review it, and
 * send it. Button clicks and activity results reach the private handlers through public static
 * forwarding methods that take the activity as an argument. Content state lives in the text field,
 * the two image URIs and the recorded audio path. Each content change in the handlers clears
 * hasReviewed and hides the review card, and validateSubmit then recomputes which of Review,
 * Submit and Clear are usable. Submit appears only after a review of unchanged content, and a
 * reported success finishes the activity.
 */
package com.valmetec.nintyfive;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import app.common.ClickDispatcher;
import app.common.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.IOException;

public class BugReportActivity extends AppCompatActivity {

    /**
     * Null until a recording starts; any non-null value counts as attached audio in validateSubmit
     * and offers playback in the review.
     */
    private String recordedAudioPath;
    /**
     * Non-null only while a recording is in progress; cleanupRecorder sets it back to null.
     */
    private MediaRecorder mediaRecorder;
    private ImageButton btnBack;
    private Button btnPickImage;
    private Button btnRecordAudio;
    private Button btnStopAudio;
    private TextView titleText, audioStatus, charCount;

    private Button btnRemoveImage, btnSubmit, btnClear, btnReview;
    private EditText inputDescription;
    private ImageView imagePreview;
    private static final String[] PERMISSIONS =  new String[0];

    /**
     * The two image sources: validateSubmit treats either one as an attached image, and showReview
     * prefers the picked one when both are set.
     */
    private Uri capturedImageUri;
    private Uri pickedImageUri;

    /**
     * Registered during construction, before the activity starts, as registerForActivityResult
     * requires.
     */
    private final ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), new ResultDispatcher(this, 0));

    private final ActivityResultLauncher<Intent> captureImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultDispatcher(this, 1));

    /**
     * Public static forwarders take the activity explicitly, so listener and result objects
     * outside the class can reach the private handlers below.
     */
    public static void onBackClicked(BugReportActivity activity, View v) {
        activity.handleBackClick(v);
    }

    public static void onPickImageClicked(BugReportActivity activity, View v) {
        activity.handlePickImageClick(v);
    }

    public static void onRemoveImageClicked(BugReportActivity activity, View v) {
        activity.handleRemoveImageClick(v);
    }

    public static void onSubmitClicked(BugReportActivity activity, View v) {
        activity.handleSubmitClick(v);
    }

    public static void onReviewClicked(BugReportActivity activity, View v) {
        activity.handleReviewClick(v);
    }

    public static void onClearClicked(BugReportActivity activity, View v) {
        activity.handleClearClick(v);
    }

    public static void onImagePicked(BugReportActivity activity, Uri uri) {
        activity.handleImagePicked(uri);
    }

    public static void onImageCaptured(BugReportActivity activity, ActivityResult result) {
        activity.handleImageCaptured(result);
    }

    public static void onPlayAudioClicked(BugReportActivity activity, View v) {
        activity.handlePlayAudioClick(v);
    }

    public static void refreshCharCount(BugReportActivity activity) {
        activity.updateCharCount();
    }

    /**
     * Called from the description watcher: any text edit invalidates a completed review.
     */
    public static void clearReviewedFlag(BugReportActivity activity) {
        activity.hasReviewed = false;
    }

    public static void hideReviewForTextChange(BugReportActivity activity) {
        activity.hideReview();
    }

    public static void refreshSubmitState(BugReportActivity activity) {
        activity.validateSubmit();
    }

    /**
     * Set to true only in handleReviewClick and reset by each content change, so Submit never
     * sends content the user has not reviewed.
     */
    private boolean hasReviewed = false;

    private TextView reviewText;
    private TextView reviewAudioStatus;
    private ImageView reviewImage;
    private Button btnPlayAudio;
    private MediaPlayer mediaPlayer;

    private void requestMissingPermissions() {
    }

    private void handleBackClick(View v) {
        finish();
    }

    private void handlePickImageClick(View v) {
        // Opens the system content picker limited to image MIME types; a cancelled pick delivers a
        // null URI.
        pickImageLauncher.launch("image/*");
    }

    private void handleRemoveImageClick(View v) {
        clearImage();
    }

    private void handleSubmitClick(View v) {
        submitBug();
    }

    private void handleReviewClick(View v) {
        showReview();
        // The flag is set after showReview and before validateSubmit, so the recomputation can
        // reveal Submit.
        hasReviewed = true;
        validateSubmit();
    }

    private void handleClearClick(View v) {
        clearAll();
    }

    private void handleImagePicked(Uri uri) {
        // A null URI means the pick was cancelled, and the current image and review state are
        // kept.
        if (uri != null) {
            pickedImageUri = uri;
            imagePreview.setImageURI(uri);
            imagePreview.setVisibility(View.VISIBLE);
            btnRemoveImage.setVisibility(View.VISIBLE);
            hasReviewed = false;
            hideReview();
            validateSubmit();
            updateSectionVisibility();
        }
    }

    private void handleImageCaptured(ActivityResult result) {
        // Needs both a successful result and a capturedImageUri prepared before launch; otherwise
        // the result is dropped without touching the UI.
        if (result.getResultCode() == Activity.RESULT_OK && capturedImageUri != null) {
            imagePreview.setImageURI(capturedImageUri);
            imagePreview.setVisibility(View.VISIBLE);
            hasReviewed = false;
            hideReview();
            validateSubmit();
            updateSectionVisibility();
        }
    }

    private void handlePlayAudioClick(View v) {
        togglePlayAudio();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper first, so resources for this activity are
        // looked up through the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_report);

        btnBack = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.title);
        inputDescription = findViewById(R.id.input_description);
        btnPickImage = findViewById(R.id.btn_pick_image);
        btnRecordAudio = findViewById(R.id.btn_record_audio);
        btnStopAudio = findViewById(R.id.btn_stop_audio);
        btnReview = findViewById(R.id.btn_review);
        btnSubmit = findViewById(R.id.btn_submit);
        imagePreview = findViewById(R.id.image_preview);
        audioStatus = findViewById(R.id.audio_status);
        btnRemoveImage = findViewById(R.id.btn_remove_image);
        charCount = findViewById(R.id.char_count);
        btnClear = findViewById(R.id.btn_clear);
        btnPlayAudio = findViewById(R.id.btn_play_audio);
        reviewText = findViewById(R.id.review_text);
        reviewAudioStatus = findViewById(R.id.review_audio_status);
        reviewImage = findViewById(R.id.review_image);
        titleText.setText("Report a Bug");

        // Back button functionality
        btnBack.setOnClickListener(new ClickDispatcher(this, 1));

        btnPickImage.setOnClickListener(new ClickDispatcher(this, 2));
        btnRemoveImage.setOnClickListener(new ClickDispatcher(this, 3));
        // The recording controls start hidden and get no click listener here.
        btnRecordAudio.setVisibility(View.GONE);
        btnStopAudio.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(new ClickDispatcher(this, 4));
        btnReview.setOnClickListener(new ClickDispatcher(this, 5));
        btnClear.setOnClickListener(new ClickDispatcher(this, 6));
        btnPlayAudio.setOnClickListener(new ClickDispatcher(this, 0));
        inputDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Order matters: the flag is cleared before refreshSubmitState, so the
                // recomputation hides Submit after any edit.
                refreshCharCount(BugReportActivity.this);
                clearReviewedFlag(BugReportActivity.this);
                hideReviewForTextChange(BugReportActivity.this);
                refreshSubmitState(BugReportActivity.this);
            }
        });
        // With empty content this disables Review and already leaves Submit hidden and Clear
        // shown; the last two lines set the same state explicitly.
        validateSubmit();
        updateSectionVisibility();
        requestMissingPermissions();
        // Initially hide Submit and show Clear
        btnSubmit.setVisibility(View.GONE);
        btnClear.setVisibility(View.VISIBLE);
    }

    private void updateCharCount() {
        // Counts raw characters including spaces, e.g. 12 typed characters show "12/1000"; the
        // limit is only displayed, not enforced here.
        int len = inputDescription.getText() == null ? 0 : inputDescription.getText().length();
        if (charCount != null) charCount.setText(len + "/1000");
    }


    private void startRecording() {
        // Prevents a second recorder from starting while one is active.
        if (mediaRecorder != null) return;
        try {
            // The Context-taking constructor exists only from Android 12 (API 31); older versions
            // use the no-argument one.
            mediaRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new MediaRecorder(this)
                    : new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder setters must run in this order (source, output format, file and
            // encoder, then prepare and start), or they throw IllegalStateException.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            String dir = getExternalCacheDir().getAbsolutePath();
            // A millisecond timestamp keeps each recording's file name distinct inside the app's
            // external cache directory.
            recordedAudioPath = dir + "/bug_report_audio_" + System.currentTimeMillis() + ".m4a";
            mediaRecorder.setOutputFile(recordedAudioPath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.prepare();
            mediaRecorder.start();
            audioStatus.setVisibility(View.VISIBLE);
            audioStatus.setText("Recording...");
            btnRecordAudio.setEnabled(false);
            btnRecordAudio.setVisibility(View.GONE);
            btnStopAudio.setEnabled(true);
            btnStopAudio.setVisibility(View.VISIBLE);
            hasReviewed = false;
            hideReview();
        } catch (IOException e) {
            Toast.makeText(this, "Failed to start recording", Toast.LENGTH_SHORT).show();
            cleanupRecorder();
        }
    }

    private void stopRecording() {
        if (mediaRecorder == null) return;
        try {
            // stop throws a RuntimeException when no valid audio was captured, e.g. when stopped
            // right after starting; the finally block restores the buttons either way.
            mediaRecorder.stop();
            audioStatus.setText("Recorded");
        } catch (RuntimeException e) {
            audioStatus.setText("Recording failed");
        } finally {
            cleanupRecorder();
            btnRecordAudio.setEnabled(true);
            btnRecordAudio.setVisibility(View.VISIBLE);
            btnStopAudio.setEnabled(false);
            btnStopAudio.setVisibility(View.GONE);
            hasReviewed = false;
            hideReview();
            validateSubmit();
            updateSectionVisibility();
        }
    }

    /**
     * Reset and release are each wrapped, so a failure in one skips neither the other nor the null
     * assignment; callers only reach this with a non-null recorder.
     */
    private void cleanupRecorder() {
        try {
            mediaRecorder.reset();
        } catch (Exception ignored) {}
        try {
            mediaRecorder.release();
        } catch (Exception ignored) {}
        mediaRecorder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the playback player so it does not outlive the screen.
        stopAndReleasePlayer();
    }

    private void clearImage() {
        // Clearing both URIs can remove the only content, in which case the recheck below disables
        // Review.
        pickedImageUri = null;
        capturedImageUri = null;
        imagePreview.setImageDrawable(null);
        imagePreview.setVisibility(View.GONE);
        btnRemoveImage.setVisibility(View.GONE);
        hasReviewed = false;
        hideReview();
        validateSubmit();
        updateSectionVisibility();
    }

    /**
     * Puts the three cards in the editing layout: attachments shown, voice and review hidden.
     */
    private void updateSectionVisibility() {
        View attachments = findViewById(R.id.card_attachments);
        View voice = findViewById(R.id.card_voice);
        View review = findViewById(R.id.card_review);
        attachments.setVisibility(View.VISIBLE);
        voice.setVisibility(View.GONE);
        review.setVisibility(View.GONE);
    }

    private void clearAll() {
        // setText fires the description watcher, which already clears hasReviewed and rechecks
        // Submit; the calls below cover the image and audio state.
        inputDescription.setText("");
        clearImage();
        recordedAudioPath = null;
        audioStatus.setText("Not recording");
        hasReviewed = false;
        hideReview();
        validateSubmit();
        // Playback is stopped because the audio path it played from has just been cleared.
        stopAndReleasePlayer();
        updateSectionVisibility();
    }

    private void hideReview() {
        View attachments = findViewById(R.id.card_attachments);
        View voice = findViewById(R.id.card_voice);
        View review = findViewById(R.id.card_review);
        if (review != null) review.setVisibility(View.GONE);
        if (attachments != null) attachments.setVisibility(View.VISIBLE);
        if (voice != null) voice.setVisibility(View.GONE);
    }

    private void validateSubmit() {
        // Whitespace-only text does not count, e.g. "   " trims to length 0, so with no image or
        // audio Review stays disabled.
        boolean hasText = inputDescription.getText() != null && inputDescription.getText().toString().trim().length() > 0;
        boolean hasImage = pickedImageUri != null || capturedImageUri != null;
        boolean hasAudio = recordedAudioPath != null;
        // Any one of the three is enough, e.g. an image with an empty description.
        boolean canProceed = hasText || hasImage || hasAudio;
        // Enable Review only when something exists
        btnReview.setEnabled(canProceed);
        // Submit only after Review is shown and still valid
        boolean canSubmit = hasReviewed && canProceed;
        btnSubmit.setEnabled(canSubmit);
        // Submit and Clear swap places: after reviewing "crash" both flags are true, so Submit
        // shows and Clear hides.
        btnSubmit.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        btnClear.setVisibility(canSubmit ? View.GONE : View.VISIBLE);
    }

    private void submitBug() {
        String desc = inputDescription.getText().toString();
        // The request carries the session token and the description text; the outcome arrives
        // through the callback.
        ApiService.getInstance(this).submitIdea(AuthManager.getInstance(this).getSessionToken(), desc, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response without a true success field goes through the error path, passing
                // null since no message is read from the response.
                if (!response.optBoolean("success", false)) {
                    onError(null);
                    return;
                }
                // The toast and finish run on the UI thread whatever thread the callback arrives
                // on.
                runOnUiThread(() -> {
                    Toast.makeText(BugReportActivity.this, response.optString("message", "Bug report submitted"), Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> Toast.makeText(BugReportActivity.this, "Failed to submit bug report. Please try again.", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void showReview() {
        View attachments = findViewById(R.id.card_attachments);
        View voice = findViewById(R.id.card_voice);
        View review = findViewById(R.id.card_review);
        review.setVisibility(View.VISIBLE);
        if (attachments != null) attachments.setVisibility(View.GONE);
        if (voice != null) voice.setVisibility(View.GONE);
        // An empty result from ViewUtils.readText is shown as "(No description)".
        String text = inputDescription.getText() != null ? ViewUtils.readText(inputDescription) : "";
        reviewText.setText(text.length() == 0 ? "(No description)" : text);
        // When both URIs are set, the picked image is the one shown.
        if (pickedImageUri != null) {
            reviewImage.setVisibility(View.VISIBLE);
            reviewImage.setImageURI(pickedImageUri);
        } else if (capturedImageUri != null) {
            reviewImage.setVisibility(View.VISIBLE);
            reviewImage.setImageURI(capturedImageUri);
        } else {
            reviewImage.setVisibility(View.GONE);
        }
        // Audio status
        if (recordedAudioPath != null) {
            btnPlayAudio.setVisibility(View.VISIBLE);
            reviewAudioStatus.setText("Ready to play");
        } else {
            btnPlayAudio.setVisibility(View.GONE);
            reviewAudioStatus.setText("");
        }
    }

    private void togglePlayAudio() {
        if (recordedAudioPath == null) return;
        // The player is created on the first tap and kept between taps, so pause and resume
        // continue from the same position.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(recordedAudioPath);
                mediaPlayer.prepare();
                // On completion the player is released, so the next tap builds a new one and plays
                // from the start.
                mediaPlayer.setOnCompletionListener(mp -> {
                    reviewAudioStatus.setText("Completed");
                    stopAndReleasePlayer();
                });
            } catch (Exception e) {
                Toast.makeText(this, "Cannot play audio", Toast.LENGTH_SHORT).show();
                stopAndReleasePlayer();
                return;
            }
        }
        // Each tap toggles: a playing player pauses, a paused or newly prepared one starts.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            reviewAudioStatus.setText("Paused");
        } else {
            mediaPlayer.start();
            reviewAudioStatus.setText("Playing...");
        }
    }

    private void stopAndReleasePlayer() {
        if (mediaPlayer != null) {
            // stop can throw in states where stopping is not allowed, e.g. a player that never
            // started; this is ignored so release and the null assignment still run.
            try { mediaPlayer.stop(); } catch (Exception ignored) {}
            try { mediaPlayer.release(); } catch (Exception ignored) {}
            mediaPlayer = null;
        }
    }

}
