/*
 * Builds the read-aloud control panel shown over the reader: a speed slider snapped to five
 * labelled stops, a row of voice chips, an exit control and a sleep-timer entry. Callers pass the
 * speed progress, voice ids and names, and the supplier type to init before build, because build
 * reads voices and supplierType to lay out the panel. Taps and slider releases go to a
 * ReaderEventListener set through setListener; with no listener they do nothing. The current voice
 * is tracked twice: the isCurSelect flag on every TTSVoice, set by markCurrentVoice, and
 * selectedIndex for the one chip that highlightVoice styles as selected.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.IreaderSeekBar;
import com.torbedor.iReader.View.box.NightImageView;
import com.torbedor.iReader.View.box.NightLinearLayout;
import com.torbedor.iReader.View.box.NightTextView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Tts.TTSVoiceSelectFragment;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.ui.extension.view.listener.ReaderEventListener;
import com.torbedor.iReader.ui.view.ScaleTipView;

import java.util.ArrayList;
import java.util.List;

public class WindowReadTTS extends WindowBase {
    /**
     * Voices with index 0 to 2 always get a normal chip; index 3 is the fourth and last chip,
     * which becomes the "more" entry when the list holds more than three voices.
     */
    private static final int MAX_VISIBLE_VOICES = 3;
    int ttsMode;
    int speedStep;
    private List<String> speedTexts = new ArrayList<>(4);
    private IreaderSeekBar seekBar;
    private int progress;
    private LinearLayout voiceContainer;

    /**
     * All voices, offline ones first; each voice's index equals its position in this list, which
     * chip creation, click handling and styling rely on.
     */
    ArrayList<TTSVoice> voices = new ArrayList<>();

    private int colorText = ThemeManager.getInstance().getColor(R.color.common_text_secondary);
    private int colorTextNight = ThemeManager.getInstance().getColor(R.color.common_text_secondary_night);
    private int colorAccent = ThemeManager.getInstance().getColor(R.color.common_accent);
    private int colorAccentNight = ThemeManager.getInstance().getColor(R.color.common_accent_night);

    private Drawable backgroundNormal = ThemeManager.getInstance().getDrawable(R.drawable.shape_round_stroke_e0);
    private Drawable backgroundNightNormal = ThemeManager.getInstance().getDrawable(R.drawable.shape_round_stroke_66);
    private Drawable backgroundSelected = ThemeManager.getInstance().getDrawable(R.drawable.shape_round_stroke_accent);
    private Drawable backgroundSelectedNight = ThemeManager.getInstance().getDrawable(R.drawable.shape_round_stroke_accent_night);
    private Drawable arrowDrawable = ThemeManager.getInstance().getDrawable(R.drawable.arrow_right_dark);
    private int supplierType;
    /**
     * Child position of the chip currently styled as selected, so highlightVoice can restore it to
     * normal; starts at 0.
     */
    private int selectedIndex;

    View exitView;
    ReaderEventListener listener;

    /**
     * Shared by the exit view and the sleep-timer view, both wired in build; it tells them apart
     * by identity against exitView.
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == exitView) {
                if (listener != null)
                    listener.onFinish();
            } else if (listener != null) {
                // the sleep timer's entry opens its picker
                listener.onReset();
            }
        }
    };

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Drops rapid repeated taps, as judged by PluginRely.inQuickClick.
            if (PluginRely.inQuickClick()) {
                return;
            }
            if (listener != null) {
                TTSVoice voice = (TTSVoice) v.getTag();
                // the last visible item is the "more" entry, which opens the full voice list
                if (voice.index >= MAX_VISIBLE_VOICES && voices.size() > MAX_VISIBLE_VOICES) {
                    // Hands the whole voice list, not just the visible chips, to the selection
                    // screen; TTSVoice implements Parcelable so the list can travel in the Bundle.
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("tts_voices", voices);
                    bundle.putBoolean("newActivity", true);
                    PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), PluginRouter.buildClassUrl(TTSVoiceSelectFragment.class), bundle);
                    return;
                }
                // The listener may refuse the switch; only when onRequestHandled returns true does
                // the panel adopt the voice's mode, report it through onResultReady and move the
                // flags and highlight.
                boolean startPlay = listener != null ? listener.onRequestHandled(voice.mode, voice.id) : true;
                if (startPlay) {
                    ttsMode = voice.mode;
                    listener.onResultReady(ttsMode, voice.id, voice.name);
                    markCurrentVoice(voice.index);
                    highlightVoice(voice.index);
                }
            }
        }
    };


    /**
     * Only this constructor fills the five speed labels; the other two delegate here, so every
     * instance has them before build runs.
     */
    public WindowReadTTS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        speedTexts.add("0.5");
        speedTexts.add("0.75");
        speedTexts.add("1.0");
        speedTexts.add("1.25");
        speedTexts.add("1.5");
    }

    public WindowReadTTS(Context context) {
        this(context, null);
    }

    public WindowReadTTS(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    /**
     * Must run before build. Offline voices are added with mode 1 before online ones with mode 0,
     * so with 2 offline and 3 online ids the indices come out 0 to 1 for offline and 2 to 4 for
     * online.
     */
    public void init(int progress, int rendererType, String voiceOnlineIds[], String voiceOnlineNames[],
                     String voiceOfflineIds[], String voiceOfflineNames[], int supplierType) {
        this.progress = progress;
        this.supplierType = supplierType;
        addVoices(voiceOfflineIds, voiceOfflineNames, 1, voices);
        addVoices(voiceOnlineIds, voiceOnlineNames, 0, voices);
    }

    @Override
    public void build(int pos) {
        super.build(pos);
        enableAnimation();

        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts, null);
        // Only the left padding comes from BuildFlags.getPaddings(); the other three sides are set
        // to zero.
        viewGroup.setPadding(BuildFlags.getPaddings()[0], 0, 0, 0);
        voiceContainer = (LinearLayout) viewGroup.findViewById(R.id.layer_voice);
        seekBar = (IreaderSeekBar) viewGroup.findViewById(R.id.tts_speed);
        exitView = viewGroup.findViewById(R.id.tts_exit);
        // Shows the supplier view only when supplierType is 1; for any other value its visibility
        // is left as the layout sets it.
        if (supplierType == 1) {
            viewGroup.findViewById(R.id.supplier).setVisibility(View.VISIBLE);
        }
        // With a maximum of 100 and five labels, the slider has four equal intervals.
        seekBar.setMax(100);
        seekBar.setScaleNum(speedTexts.size() - 1);
        seekBar.setThumb(PluginRely.getDrawable(R.drawable.seek_bar_thumb_big));
        if (isNightMode3()) {
            Drawable drawable = BM.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seek_bar_second_loading), ContextCompat.getColor(getContext(), R.color.nightReadIcon));
            seekBar.setProgressDrawable(drawable);
        } else {
            seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seek_bar_second_loading));
        }
        // speedStep is 100 / 4 = 25, so the stops are 0, 25, 50, 75 and 100, matching the labels
        // 0.5 through 1.5.
        speedStep = seekBar.getMax() / (speedTexts.size() - 1);
        // Snaps the stored progress to the nearest stop: 60 gives 60 / 25 = 2.4, rounded to 2, so
        // 50, the 1.0 label.
        seekBar.setProgress(Math.round(progress * 1.0f / speedStep) * speedStep);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release is acted on: the thumb is snapped the same way as at build time
                // and the snapped value, not the raw one, goes to the listener; 88 gives
                // round(3.52) = 4, so 100.
                int snapped = Math.round(seekBar.getProgress() * 1.0f / speedStep) * speedStep;
                seekBar.setProgress(snapped);
                if (listener != null) {
                    listener.onStateChanged(snapped);
                }
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        ScaleTipView scaleView = (ScaleTipView) viewGroup.findViewById(R.id.view_scale);
        scaleView.setLabels(speedTexts);
        // Chips come from the voices collected by init; if init was not called the row stays
        // empty.
        addVoiceViews(voices);
        addButtom(viewGroup);
        exitView.setOnClickListener(exitClickListener);
        viewGroup.findViewById(R.id.tts_timeout).setOnClickListener(exitClickListener);
    }


    /**
     * Appends one TTSVoice per id to target, indexing each by the list's current size so indices
     * continue across calls. A null or too-short names array gives an empty name; a null or empty
     * id array adds nothing. Only the first voice of each call gets needShowTip.
     */
    private void addVoices(String[] voiceIds, String[] voiceNames, int mode, @NonNull List<TTSVoice> target) {
        int num = voiceIds == null ? 0 : voiceIds.length;
        if (num > 0) {
            for (int k = 0; k < num; k++) {
                TTSVoice voice = new TTSVoice(target.size(), voiceIds[k], voiceNames != null && voiceNames.length > k ? voiceNames[k] : "", mode);
                if (k == 0) {
                    voice.needShowTip = true;
                } else {
                    voice.needShowTip = false;
                }
                target.add(voice);
            }
        }
    }


    /**
     * Creates one chip per voice up to index 3 and stops at the first voice past it, which depends
     * on source being in index order.
     */
    private void addVoiceViews(@NonNull List<TTSVoice> source) {
        for (TTSVoice voice : source) {
            if (voice.index > MAX_VISIBLE_VOICES) {
                break;
            }
            NightLinearLayout linearLayout = new NightLinearLayout(getContext());
            int padding = PluginRely.getDimen(R.dimen.dp_10);
            linearLayout.setPadding(padding, 0, padding, 0);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundDrawable(backgroundNormal);
            linearLayout.setNightBackground(backgroundNightNormal);
            NightTextView nameView = new NightTextView(getContext());
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_12));
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextColor(colorText);
            nameView.setNightTextColor(colorTextNight);
            // The chip at index 3 shows the "more" text instead of the voice name whenever there
            // are more than three voices, including when there are exactly four.
            nameView.setText(voice.index == MAX_VISIBLE_VOICES && source.size() > MAX_VISIBLE_VOICES ? APP.getString(R.string.tts_read_voice_more) : voice.name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(nameView, params);
            // The arrow is added as the chip's second child, which is where styleVoiceItem looks
            // for it under the same condition.
            if (voice.index == MAX_VISIBLE_VOICES && source.size() > MAX_VISIBLE_VOICES) {
                NightImageView arrow = new NightImageView(getContext());
                arrow.setImageDrawable(arrowDrawable);
                arrow.setColorNight(colorTextNight);
                int w = PluginRely.getDimen(R.dimen.dp_5);
                int h = PluginRely.getDimen(R.dimen.dp_12);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.leftMargin = PluginRely.getDimen(R.dimen.dp_2);
                linearLayout.addView(arrow, layoutParams);
            }
            linearLayout.setTag(voice);
            linearLayout.setOnClickListener(voiceClickListener);


            int margin = PluginRely.getDimen(R.dimen.dp_16);
            // Four chips share the screen width left after five margins: with a 1080 px display
            // and 48 px margins, (1080 - 240) / 4 = 210 px each.
            int width = (PluginRely.getDisplayWidth() - margin * 5) / 4;
            params = new LinearLayout.LayoutParams(width, PluginRely.getDimen(R.dimen.dp_28));
            // The last chip gets no right margin, so the four chips and the remaining margins fill
            // the row.
            params.rightMargin = voice.index == MAX_VISIBLE_VOICES ? 0 : margin;
            voiceContainer.addView(linearLayout, params);
        }
    }

    public void setListener(ReaderEventListener listener) {
        this.listener = listener;
    }

    public void setTTSTimeout(int mMinute) {
    }

    /**
     * Syncs the panel to a voice chosen elsewhere: the voice is found by mode and id, every
     * voice's flag is updated, and the highlight is capped at chip 3 so a voice behind "more"
     * lights up that chip.
     */
    public void setTTSCheckText(int mode, String selectVoice, String name) {
        ttsMode = mode;
        // findVoiceIndex falls back to 0 when nothing matches, so the first voice is then marked
        // and highlighted.
        int voiceIndex = findVoiceIndex(mode, selectVoice, name);
        markCurrentVoice(voiceIndex);
        highlightVoice(Math.min(voiceIndex, MAX_VISIBLE_VOICES));
    }

    @VersionCode(11400)
    public void updateSelectVoice(WindowReadTTS.TTSVoice voice) {
        if (voice == null) {
            return;
        }
        ttsMode = voice.mode;
        markCurrentVoice(voice.index);
        highlightVoice(Math.min(voice.index, MAX_VISIBLE_VOICES));
    }

    /**
     * Order matters: the previous chip is reset before the new one is styled, and the position
     * actually styled, possibly clamped to 0, becomes the new selectedIndex.
     */
    private void highlightVoice(int voiceIndex) {
        styleVoiceItem(voiceContainer, selectedIndex, false);
        selectedIndex = styleVoiceItem(voiceContainer, voiceIndex, true);
    }

    /**
     * Sets isCurSelect on every voice, true only where the index matches; an index with no
     * matching voice clears every flag.
     */
    final void markCurrentVoice(int voiceIndex) {
        if (voices == null || voices.size() == 0) {
            return;
        }
        for (TTSVoice voice : voices) {
            voice.isCurSelect = voice.index == voiceIndex;
        }
    }

    /**
     * Returns the index of the first voice with the given mode whose id equals either selectVoice
     * or name, or 0 when none matches.
     */
    private int findVoiceIndex(int mode, String selectVoice, String name) {
        int index = 0;
        for (TTSVoice voice : voices) {
            if (mode == voice.mode && (voice.id.equals(selectVoice) || voice.id.equals(name))) {
                index = voice.index;
                break;
            }
        }
        return index;
    }

    /**
     * Styles the chip at the given child position as selected or normal, in day or night colours
     * chosen at call time, and returns the position actually used. A position past the last chip
     * is replaced by 0; with a null container nothing is styled and the index comes back
     * unchanged.
     */
    private int styleVoiceItem(ViewGroup container, int index, boolean isVoiceSelected) {
        if (container != null && index >= container.getChildCount()) {
            index = 0;
        }
        if (container != null && index < container.getChildCount()) {
            NightLinearLayout linearLayout = (NightLinearLayout) container.getChildAt(index);
            NightTextView textView = (NightTextView) linearLayout.getChildAt(0);
            NightImageView arrow = null;
            // The arrow child exists only on the "more" chip, so it is fetched under the same
            // condition addVoiceViews used to add it.
            if (index == MAX_VISIBLE_VOICES && voices.size() > MAX_VISIBLE_VOICES) {
                arrow = (NightImageView) linearLayout.getChildAt(1);
            }
            if (isVoiceSelected) {
                if (isNightMode3()) {
                    linearLayout.setBackground(backgroundSelectedNight);
                    textView.setTextColor(colorAccentNight);
                    if (arrow != null) {
                        arrow.setColorFilter(colorAccentNight);
                    }
                } else {
                    linearLayout.setBackground(backgroundSelected);
                    textView.setTextColor(colorAccent);
                    if (arrow != null) {
                        arrow.setColorFilter(colorAccent);
                    }
                }
            } else {
                if (isNightMode3()) {
                    linearLayout.setBackground(backgroundNightNormal);
                    textView.setTextColor(colorTextNight);
                    if (arrow != null) {
                        arrow.setColorNight(colorTextNight);
                    }
                } else {
                    linearLayout.setBackground(backgroundNormal);
                    textView.setTextColor(colorText);
                    if (arrow != null) {
                        arrow.setColorFilter(colorText);
                    }
                }
            }
        }
        return index;
    }

    /**
     * Reads the reader's night-mode flag on each call, so chip styling follows the mode current at
     * that moment.
     */
    private boolean isNightMode3() {
        return ConfigMgr.getInstance().getReadConfig().isNightMode();
    }

    /**
     * One voice: its position in the panel's list, engine id, display name and mode (1 for
     * offline, 0 for online as init assigns them), plus the current-selection and tip flags; it is
     * parcelled to pass the list to the voice-selection screen.
     */
    public static final class TTSVoice implements Parcelable {
        public int index;
        public String id;
        public String name;
        public int mode;
        public boolean isCurSelect;
        public boolean needShowTip = false;

        public TTSVoice(int index, String id, String name, int mode) {
            this.index = index;
            this.id = id;
            this.name = name;
            this.mode = mode;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field. Booleans travel as single bytes, with any non-zero
         * byte read as true.
         */
        protected TTSVoice(Parcel in) {
            index = in.readInt();
            id = in.readString();
            name = in.readString();
            mode = in.readInt();
            isCurSelect = in.readByte() != 0;
            needShowTip = in.readByte() != 0;
        }

        @Override
        public String toString() {
            return "TTSVoice{" +
                    "index=" + index +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", mode=" + mode +
                    ", isCurSelect=" + isCurSelect +
                    ", needShowTip=" + needShowTip +
                    '}';
        }

        public static final Creator<TTSVoice> CREATOR = new Creator<TTSVoice>() {
            @Override
            public TTSVoice createFromParcel(Parcel in) {
                return new TTSVoice(in);
            }

            @Override
            public TTSVoice[] newArray(int size) {
                return new TTSVoice[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(mode);
            dest.writeByte((byte) (isCurSelect ? 1 : 0));
            dest.writeByte((byte) (needShowTip ? 1 : 0));
        }
    }
}
