/*
 * Drives the share screen for the current video: onCreateView binds a 2x2 grid of share toggles to
 * four share targets and shows either a waiting state or the video, depending on whether it is
 * ready. Toggle states live in shared preferences under "shareOn" plus the target type, a key that
 * loading, toggling, uploading and the email step all read. The status handler, the auth center
 * and VideoUploader call back into the fragment after onCreateView registers them, and
 * onDestroyView unregisters all three. showVideo sets shareVideo, which gates the upload
 * callbacks, and arms the share button whose click starts the upload service.
 */
package com.norratia.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.common.fragment.BaseFragment;
import app.ui.common.upload.UploadUiHelper;
import com.norratia.android.core.VideoStatus;
import com.norratia.android.core.VideoStatusNotifier;
import com.norratia.android.share.EmailShareTarget;
import com.norratia.android.share.FacebookShareTarget;
import com.norratia.android.share.ShareTarget;
import com.norratia.android.share.TwitterShareTarget;
import com.norratia.android.share.YouTubeAccount;

public final class ShareFragment extends BaseFragment implements AuthListener, UploadListener {

    /**
     * Set in onAttach; setShareOn, the focus listener and the upload callbacks go through it to
     * reach the UI thread, the window and the activity's views.
     */
    Activity activity;
    
    private VideoStatusHandler videoStatusHandler;
    
    /**
     * The video taken in onCreateView; VideoStatusHandler compares against it by identity, while
     * shareVideo is set only once showVideo runs.
     */
    VideoStatus video;

    VideoStatus shareVideo;

    ImageButton thumbnailButton;
    
    private ImageView playOverlay;
    
    Button shareButton;

    EditText description;
    
    /**
     * The three arrays are indexed alike, with index r*2+c for grid cell share_r_c, so index 2 is
     * cell share_1_0, its label and the third target; toggles act on the right target only while
     * the arrays stay aligned.
     */
    LinearLayout[] shareOptions = new LinearLayout[4];
    
    private TextView[] shareLabels = new TextView[4];
    
    ShareTarget[] shareTargets = new ShareTarget[4];

    private ProgressBar progressBar;
    
    // How far onCreateView got, reported if it fails.
    private int progressStep;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	try {
    		// progressStep runs from 1 to 6. Step 1 covers inflation and every view lookup, steps
    		// 2 to 4 cover the auth, video and listener steps, and step 5 covers the ready check,
    		// so a null current video is logged as progress 5. On any Exception the returned view
    		// is null.
    		progressStep = 1;
    		View view = inflater.inflate(Norratia.getResourceIdByName("layout", "z_norratia_fragment_share"), container, false);
    		thumbnailButton = (ImageButton) view.findViewById(Norratia.getResourceIdByName("id", "thumbnailButton"));
    		playOverlay = (ImageView) view.findViewById(Norratia.getResourceIdByName("id", "thumbnailPlayOverlay"));
    		
    		shareButton = (Button) view.findViewById(Norratia.getResourceIdByName("id", "share"));
    		
    		description = (EditText) view.findViewById(Norratia.getResourceIdByName("id", "description"));
    		
    		description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				if (hasFocus) {
    					// With ADJUST_RESIZE the activity window shrinks to make room for the soft
    					// keyboard while the description is being edited.
    					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
    							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    				}
    			}
    		});
    		
    		FrameLayout touchInterceptor = (FrameLayout) view.findViewById(Norratia.getResourceIdByName("id", "touchInterceptor"));
    		// Touches anywhere in the interceptor can take focus away from the description, as
    		// ClearFocusOnTouch decides.
    		touchInterceptor.setOnTouchListener(new ClearFocusOnTouch(this));
    		
    		
    		this.shareTargets[0] = new FacebookShareTarget();
    		this.shareTargets[1] = new TwitterShareTarget();
    		this.shareTargets[2] = new YouTubeAccount();
    		this.shareTargets[3] = new EmailShareTarget();
    		
    		for (int r=0; r<2; r++) {
    			for (int c=0; c<2; c++) {
    				String resName = "share_" + r + "_" + c;
    				this.shareOptions[r * 2 + c] = (LinearLayout) view.findViewById(Norratia.getResourceIdByName("id", resName));
    				this.shareLabels[r * 2 + c] = (TextView) view.findViewById(Norratia.getResourceIdByName("id", resName + "_text"));
    				// Uppercasing with Locale.ENGLISH gives the same label under every device
    				// locale, whatever that locale's case rules are.
    				this.shareLabels[r * 2 + c].setText(this.shareTargets[r * 2 + c].getDisplayName().toUpperCase(Locale.ENGLISH));
    			}
    		}
    		
    		this.progressBar = (ProgressBar) view.findViewById(Norratia.getResourceIdByName("id", "videoProgressBar"));
    		
    		// Must come after the targets and options are filled, since it reads each target's
    		// type and selects each option.
    		loadShareStates();
    		
    		for (int i = 0; i < 4; i++) {
    			// Each listener keeps its own index, so a click toggles only its cell's target.
    			this.shareOptions[i].setOnClickListener(new ShareToggleClick(this, i));
    		}
    		
        	progressStep++;
        	Norratia.getAuthCenter().addListener(this);
        	progressStep++;
            this.video = Norratia.getCurrentVideo();
        	progressStep++;
            this.videoStatusHandler = new VideoStatusHandler(this);
            VideoStatusNotifier.addListener(this.videoStatusHandler);
            VideoUploader.addListener(this);
        	progressStep++;
            // Not ready yet: the share button stays disabled with a working label until
            // VideoStatusHandler calls showVideo or showNoVideo.
            if (!this.video.ready) {
                this.thumbnailButton.setVisibility(View.VISIBLE);
                this.playOverlay.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.shareButton.setBackgroundColor(Norratia.getColorByName("norratiaButtonInactive"));
                this.shareButton.setText(Norratia.getResourceIdByName("string", "norratiaWorking"));
                this.shareButton.setEnabled(false);
            } else {
                showVideo(this.video);
            }
        	progressStep++;
    		return view;
    	} catch (Exception e) {
    		Norratia.Logger.log("ShareFragment", "There was an error in onCreateView, progress = " + progressStep);
    		return null;
    	}
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        // Rereads the stored toggles, so a change written while the fragment was paused shows up
        // on return.
        this.loadShareStates();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        VideoStatusNotifier.removeListener(this.videoStatusHandler);
        VideoUploader.removeListener(this);
        Norratia.getAuthCenter().removeListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Writes each stored value back through setShareOn, which is how the options' selected state
     * gets refreshed; a target with no stored value starts off.
     */
    private void loadShareStates() {
        SharedPreferences prefs = Norratia.getSharedPreferences();
        for (int i = 0; i < 4; i++) {
            setShareOn(i, prefs.getBoolean("shareOn" + this.shareTargets[i].getType(), false));
        }
    }

    private void setShareOn(final int index, final boolean on) {
        // runOnUiThread runs the body at once when already on the UI thread and queues it
        // otherwise, so for a background caller both the preference and the selection change
        // later.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = Norratia.getSharedPreferences();
                // apply() updates the in-memory preferences immediately, so the next getBoolean
                // sees the new value even before the disk write finishes.
                prefs.edit().putBoolean("shareOn" + ShareFragment.this.shareTargets[index].getType(), on).apply();
                ShareFragment.this.shareOptions[index].setSelected(on);
            }
        });
    }
    
    /**
     * Returns the new state. Example: stored false, so true is written and returned; a second call
     * on the UI thread then reads true and writes false, which ShareToggleClick uses to undo a
     * toggle.
     */
    boolean toggleShareOn(int index) {
    	SharedPreferences prefs = Norratia.getSharedPreferences();
    	boolean on = prefs.getBoolean("shareOn" + this.shareTargets[index].getType(), false);
    	this.setShareOn(index, !on);
    	return !on;
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * End state for a failed video: the thumbnail and description are hidden, and the share button
     * is disabled with a no-video label.
     */
    final void showNoVideo() {
        this.thumbnailButton.setVisibility(View.INVISIBLE);
        this.playOverlay.setVisibility(View.GONE);
        this.description.setVisibility(View.INVISIBLE);
        this.shareButton.setBackgroundColor(Norratia.getColorByName("norratiaButtonInactive"));
        this.shareButton.setText(Norratia.getResourceIdByName("string", "norratiaNoVideoAvailable"));
        this.shareButton.setEnabled(false);
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Reached from onCreateView when the video is already ready, or later from VideoStatusHandler;
     * synchronized on the fragment, so concurrent calls run one at a time.
     */
    final synchronized void showVideo(VideoStatus myVideo) {
        this.shareVideo = myVideo;
        
        // ThumbnailLoader decodes the thumbnail off the UI thread and posts the bitmap back; the
        // rest of this method does not wait for it.
        Thread thread = new Thread(new ThumbnailLoader(this, myVideo));
        thread.start();
        
        this.thumbnailButton.setOnClickListener(new ReplayClickListener(this.activity));
        // The click listener captures myVideo, so the upload uses this exact video even if
        // shareVideo changes later.
        this.shareButton.setOnClickListener(new UploadClickListener(this, myVideo));
        this.shareButton.setOnTouchListener(new HighlightOnTouch());
        this.shareButton.setBackgroundColor(Norratia.getColorByName("norratiaButtonActive"));
        this.shareButton.setText(Norratia.getResourceIdByName("string", "norratiaShare"));
        this.shareButton.setEnabled(true);
        this.thumbnailButton.setVisibility(View.VISIBLE);
        this.playOverlay.setVisibility(View.VISIBLE);
        this.shareButton.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onUploadFinished(String videoId, final boolean success) {
        // Results for other videos are ignored. shareVideo.videoId is set in onUploadIdReceived,
        // and until then, or while no video is shown, every result is dropped.
        if (this.shareVideo != null && this.shareVideo.videoId != null && this.shareVideo.videoId.equals(videoId)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
	                    // Success locks the screen: the button, the description and all four
	                    // toggles are disabled, so no second upload can start from here.
	                    if (success) {
	                        UploadUiHelper.hideProgress((ViewGroup) ShareFragment.this.activity.findViewById(Norratia.getResourceIdByName("id", "mainlayout")));
	                        ShareFragment.this.shareButton.setBackgroundColor(Norratia.getColorByName("norratiaButtonInactive"));
	                        ShareFragment.this.shareButton.setText(Norratia.getResourceIdByName("string", "norratiaUploadFinished"));
	                        ShareFragment.this.shareButton.setEnabled(false);
	                        
	                        
	                        ShareFragment.this.description.setEnabled(false);
	                        ShareFragment.this.description.setFocusable(false);
	                        ShareFragment.this.description.setFocusableInTouchMode(false);
	                        for (int i = 0; i < 4; i++) {
	                        	ShareFragment.this.shareOptions[i].setEnabled(false);
	                        }
	                    } else {
	                        // Failure changes only the button and the progress overlay; the
	                        // description and toggles keep the state the upload click left them
	                        // in.
	                        ShareFragment.this.shareButton.setBackgroundColor(Norratia.getColorByName("norratiaButtonInactive"));
	                        ShareFragment.this.shareButton.setText(Norratia.getResourceIdByName("string", "norratiaUploadFailed"));
	                        ShareFragment.this.shareButton.setEnabled(false);
	                        UploadUiHelper.hideProgress((ViewGroup) ShareFragment.this.activity.findViewById(Norratia.getResourceIdByName("id", "mainlayout")));
	                    }
                	} catch (Throwable t) {
                		// Any Throwable from the UI work is logged and dropped, so it does not
                		// propagate out of the posted runnable.
                		Norratia.Logger.error("Something went wrong when finishing uploading!");
                	}
                }
            });
        }
    }

    /**
     * Progress values are not shown on this screen.
     */
    @Override
    public final void onUploadProgress(float progress) {
    }

    @Override
    public final void onUploadStarting() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	try {
            		// Hides, on the UI thread, the overlay that UploadClickListener showed.
            		UploadUiHelper.hideProgress((ViewGroup) ShareFragment.this.activity.findViewById(Norratia.getResourceIdByName("id", "mainlayout")));
            	} catch (Throwable t) {
            		Norratia.Logger.error("Something went wrong when starting uploading!");
            	}
            }
        });
    }

    @Override
    public final void onUploadIdReceived(final String videoId) {
        // Stored before the UI work so that onUploadFinished can match results for this id. While
        // no video is shown, the upload is another screen's.
        if (this.shareVideo == null) {
            return;
        }
        this.shareVideo.videoId = videoId;
        
        getActivity().runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		try {
        			SharedPreferences prefs = Norratia.getSharedPreferences();
        			// The literal key follows the "shareOn" plus type scheme, so the email step
        			// runs only when the target whose type is Email was switched on.
        			if (!prefs.getBoolean("shareOnEmail", false)) {
        				return;
        			}
        			
        			String subject = "";
        			if (Norratia.getDefaultEmailSubject() != null) {
        				subject = Norratia.getDefaultEmailSubject();
        			}
        			
        			// A typed description wins, then the default body, then nothing; any non-empty
        			// text gets two newlines before the link. Example: an empty description and a
        			// default body of Hi give Hi, a blank line, then the link; with neither, the
        			// body is the link alone.
        			String desc = ShareFragment.this.description.getEditableText().toString();
    	            if (desc == null) {
    	                desc = "";
    	            }
    	            if (desc.equals("") && Norratia.getDefaultEmailBody() != null) {
    	                desc = Norratia.getDefaultEmailBody();
    	            }
    	            if (!desc.equals("")) {
    	                desc = desc + "\n\n";
    	            }
    	        	String videoUrl = "https://www.videoshare.example/v/" + videoId;
    	            desc = desc + videoUrl;
    	            
    	            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    	            emailIntent.setType("message/rfc822");
    	            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    	            emailIntent.putExtra(Intent.EXTRA_TEXT, desc);
    	            emailIntent.setData(Uri.parse("mailto:"));
    	            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	            // Request code 1; the chooser lets the user pick the mail app, and
    	            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
    	            ShareFragment.this.startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 1);
        		} catch (Throwable t) {
        			Norratia.Logger.error("Something went wrong when trying to send an email!");
        		}
        	}
        });
    }

    @Override
    public final void onPartsUploaded() {
    }

    @Override
    public final void onAuthError(String accountType) {
    }
    
    @Override
    public final void onAuthChanged(final String accountType, final boolean isEnabled) {
    	getActivity().runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			try {
	            	// Only a disable matters, and enabling an account leaves the toggles alone.
	            	// The first target whose type equals accountType is switched off; an unknown
	            	// type leaves index at -1 and nothing changes.
	            	if (!isEnabled) {
	            		int index = -1;
	            		for (int i = 0; i < 4; i++) {
	            			if (ShareFragment.this.shareTargets[i].getType().equals(accountType)) {
	            				index = i;
	            				break;
	            			}
	            		}
	            		if (index < 0) {
	            			return;
	            		}
	            		ShareFragment.this.setShareOn(index, false);
	            	}
    			} catch (Throwable t) {
            		Norratia.Logger.error("Something went wrong during an authentication change!");
            	}
        	}
        });
    }
    
    /**
     * Opens ReplayActivity for shareVideo with its movie path and id, request code 0; showVideo
     * sets shareVideo before it installs this listener.
     */
    final class ReplayClickListener implements View.OnClickListener {
    	
    	private Activity activity;
    	
    	ReplayClickListener(Activity activity) {
    		this.activity = activity;
    	}
    	
        public final void onClick(View v) {
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("Video Length", (int)ShareFragment.this.shareVideo.duration);
            } catch (JSONException e) {
            }
            Intent intent = new Intent(activity, ReplayActivity.class);
            intent.putExtra("video_url", ShareFragment.this.shareVideo.getMoviePath());
            intent.putExtra("title", (String) null);
            intent.putExtra("video_id", ShareFragment.this.shareVideo.videoId);
            activity.startActivityForResult(intent, 0);
        }
    }
    
    final class UploadClickListener implements View.OnClickListener {
    	
    	private ShareFragment fragment;
    	
    	private VideoStatus video;
    	
    	UploadClickListener(ShareFragment fragment, VideoStatus video) {
    		this.fragment = fragment;
    		this.video = video;
    	}
    	
        public final void onClick(View v) {            
            // When uploads are unavailable, a dialog is shown and nothing else changes, so the
            // user can try again.
            if (!UploadUiHelper.canUpload(ShareFragment.this.getActivity())) {
                UploadUnavailableDialog dialog = new UploadUnavailableDialog();
                dialog.show(ShareFragment.this.getActivity().getFragmentManager(), null);
                return;
            }
            
            // From here the screen is locked before the service starts: the overlay shows, the
            // description, button and toggles are disabled, and only onUploadFinished changes the
            // button again.
            UploadUiHelper.showProgress((ViewGroup) ShareFragment.this.activity.findViewById(Norratia.getResourceIdByName("id", "mainlayout")));
            
            fragment.description.setFocusable(false);
            fragment.description.setFocusableInTouchMode(false);
            fragment.description.setEnabled(false);
            
            fragment.shareButton.setBackgroundColor(Norratia.getColorByName("norratiaButtonInactive"));
            fragment.shareButton.setText(Norratia.getResourceIdByName("string", "norratiaUploading"));
            fragment.shareButton.setEnabled(false);
            
            for (int i = 0; i < 4; i++) {
            	fragment.shareOptions[i].setEnabled(false);
            }
            
            UploadIntentBuilder uploadIntentBuilder = new UploadIntentBuilder();
            SharedPreferences prefs = Norratia.getSharedPreferences();
            // Only targets switched on in preferences are sent, as lowercase types; with none on,
            // no share target is added.
            for (int i = 0; i < 4; i++) {
                if (prefs.getBoolean("shareOn" + ShareFragment.this.shareTargets[i].getType(), false)) {
                    uploadIntentBuilder.addSharedOn(ShareFragment.this.shareTargets[i].getType().toLowerCase(Locale.ENGLISH));
                }
            }
            
            String message = fragment.description.getEditableText().toString();
            // An empty description sends no message at all rather than an empty one.
            if (message.length() > 0) {
                uploadIntentBuilder.setMessage(message);
            }
            
            uploadIntentBuilder.setVideoDuration(this.video.duration);
            uploadIntentBuilder.setThumbnailPath(this.video.getThumbnailPath());
            uploadIntentBuilder.setMoviePath(this.video.getMoviePath());
            uploadIntentBuilder.setLocalVideoId(this.video.localId);
            try {
                // Device details are attached to the video as metadata; a JSONException is logged
                // and the upload continues without the entries not yet added.
                video.addMetadata(1000, "NorratiaInfoFingerprint", Build.FINGERPRINT);
                video.addMetadata(1000, "NorratiaInfoDevice", Build.DEVICE);
                video.addMetadata(1000, "NorratiaInfoBoard", Build.BOARD);
                video.addMetadata(1000, "NorratiaInfoID", Build.ID);
                video.addMetadata(1000, "NorratiaInfoVersion", Integer.toString(Build.VERSION.SDK_INT));
            } catch (JSONException e) {
                Norratia.Logger.warn("Unable to attach Norratia metadata to video!");
                e.printStackTrace();
            }
            uploadIntentBuilder.setDeveloperMetadata(this.video.developerMetadata);
            Intent intent = uploadIntentBuilder.buildIntent();
            // The upload itself runs in the service started here with the built intent.
            fragment.getActivity().startService(intent);
        }
    }
    

    /**
     * Darkens the pressed button with a half-transparent grey (alpha 128 of 255) drawn over its
     * background, and clears it on release or cancel. Returning false lets the click still fire.
     * The view must have a background drawable.
     */
    static class HighlightOnTouch implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getBackground().setColorFilter(Color.argb(128, 85, 85, 85), PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.getBackground().clearColorFilter();
                    v.invalidate();
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
