/*
 * Runs the equalizer screen: five band sliders, a volume slider, bass and virtualizer knobs,
 * preset and reverb spinners, an enable toggle and a visualizer. onCreate reads the stored
 * settings from SettingsManager and the music stream volume from AudioManager, then initViews
 * looks up and wires every widget; failures in either stage are only printed. Band sliders hold
 * level plus bandMaxLevel, so a slider range of 0 to twice the maximum stands for -max to +max.
 * setControlsEnabled switches every control and passes the state to SettingsManager. Static
 * helpers let other classes in the package apply a preset, show a toast, show the first-run prompt
 * or exit.
 */
package com.zenlelor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.junhengasd.share.R;
import com.stats.agent.StatsAgent;

import ext.plugin.core.boot.PluginBoot;

/**
 * Handles click, checked-change and press callbacks itself; spinner, seek-bar, knob and dialog
 * events go to separate listener objects built with this activity.
 */
public class ZenlelorActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    OnPressChangeCallback
{
    /**
     * 频谱条的Id数组.
     */
    private int[] barIds =
    {
        R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5
    };
    
    /**
     * 频谱标签的id数组.
     */
    private int[] labelIds =
    {
        R.id.effect_tv_des1, R.id.effect_tv_des2, R.id.effect_tv_des3, R.id.effect_tv_des4,
        R.id.effect_tv_des5
    };
    
    /**
     * 频谱拖动条的数组.
     */
    VerticalSeekBar[] bandSeekBars;
    
    /**
     * 效果说明的数组.
     */
    TextView[] bandLabels;
    
    /**
     * 混响Spinner.
     */
    private Spinner reverbSpinner;
    
    /**
     * 特效器的Spinner.
     */
    Spinner effectSpinner; // 效果预设
    
    /**
     * 特效器的适配器.
     */
    PresetAdapter presetAdapter; // 预设适配器.
    
    /**
     * 特效器预设.
     */
    PresetStore presetStore; // 预设工具类.
    
    /**
     * 预设Id.
     */
    int presetIndex; // 当前预设索引.
    
    /**
     * 增强方面的旋转按钮.
     */
    private RotatView bassKnob; // 增强.
    
    /**
     * 虚拟环绕的旋转按钮.
     */
    private RotatView virtualKnob; // 虚拟环绕.
    
    /**
     * 保存的按钮.
     */
    private Button saveButton; // 保存预设按钮.
    
    /**
     * 编辑预设按钮.
     */
    private Button editButton; // 编辑预设按钮.
    
    /**
     * 特效启用开关.
     */
    ToggleButton enableToggle; // 启用开关.
    
    /**
     * 音量拖动条.
     */
    VerticalSeekBar volumeSeekBar;
    
    /**
     * 控制图形化界面显示或隐藏的开关.
     */
    private CheckBox backCheckBox; // back
    
    /**
     * 图形化运行界面.
     */
    private VisualizerView visualizer;
    
    /**
     * Holds the visualizer and the play button; the back checkbox hides and shows it.
     */
    private View visualizerLayout;
    
    /**
     * 控制界面是否可用的区域, 不可用时, 会覆盖主界面.
     */
    private View enableView;
    
    /**
     * 播放按钮.
     */
    ImageView playButton;
    
    /**
     * 帮助按钮.
     */
    private ImageView helpButton;
    
    /**
     * 退出按钮.
     */
    private ImageView exitButton;
    
    /**
     * 最大频率级别. 此值乘以2之后, 就是SeekBar的Max.
     */
    short bandMaxLevel = 0;
    
    /**
     * 系统音量服务.
     */
    AudioManager audioManager;
    
    /**
     * 最大音量. SeekBar的Max设置为此值.
     */
    private int maxVolume;
    
    /**
     * 当前音量. SeekBar的Progress设置为此值.
     */
    int currentVolume;
    
    /**
     * 由频谱拖动条的按下状态回调设置.
     */
    boolean bandPressed = false;
    
    /**
     * 音乐焦点变化监听器.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    
    /**
     * 用到的Handler.
     */
    private Handler handler = new Handler();
    
    /**
     * 初始化控件.
     */
    private void initViews()
    {
        // Needs onCreate to have set presetStore, presetIndex, bandMaxLevel and the volume values
        // first.
        backCheckBox = findViewById(R.id.zenlelor_btn_back);
        backCheckBox.setOnCheckedChangeListener(this);
        enableToggle = findViewById(R.id.zenlelor_toggle);
        // Restored from the stored setting before the listener is attached, so restoring it does
        // not fire onCheckedChanged.
        enableToggle.setChecked(SettingsManager.getInstance(this.getApplicationContext()).config.isEnabled());
        enableToggle.setOnCheckedChangeListener(this);
        
        saveButton = findViewById(R.id.equze_btn_save); // 保存预设按钮
        saveButton.setOnClickListener(this);
        editButton = findViewById(R.id.equze_btn_edit); // 编辑预设按钮
        editButton.setOnClickListener(this);
        
        // bandLabels and bandSeekBars follow labelIds and barIds, so index i is the same band in
        // both; applyPreset writes to all five.
        bandLabels = new TextView[labelIds.length]; // 频谱效果说明
        for (int i = 0; i < labelIds.length; i++)
        {
            bandLabels[i] = findViewById(labelIds[i]);
        }
        
        effectSpinner = findViewById(R.id.zenlelor_sp_effect); // 预设
        effectSpinner.setPrompt(getString(R.string.zenlelor_effect_msg));
        // presetStore is created in onCreate before initViews runs; if that step threw, this
        // line fails with a NullPointerException that onCreate catches.
        presetAdapter = new PresetAdapter(this, presetStore.getPresets());
        effectSpinner.setAdapter(presetAdapter);
        effectSpinner.setOnItemSelectedListener(new EffectSelectedListener(this, 0)); // 0: 预设
        // A stored index whose preset is gone falls back to the first preset.
        if (presetIndex >= presetAdapter.getCount())
        {
            presetIndex = 0;
        }
        try
        {
            effectSpinner.setSelection(presetIndex);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        bandSeekBars = new VerticalSeekBar[barIds.length];
        for (int i = 0; i < bandSeekBars.length; i++) // 频谱条
        {
            bandSeekBars[i] = findViewById(barIds[i]);
            // The band range is centred: with bandMaxLevel 1500 the max is 3000, and progress 1500
            // is a flat band.
            bandSeekBars[i].setMax(bandMaxLevel * 2);
            // Index i tells the shared listener class which band moved; the volume bar below uses
            // 10.
            bandSeekBars[i].setOnSeekBarChangeListener(new BandSeekListener(this, i));
            bandSeekBars[i].setPressCallback(this);
        }
        // Runs only after every bar and label exists, since applyPreset writes to all of them.
        applyPreset(presetAdapter.getPreset(presetIndex));
        
        virtualKnob = findViewById(R.id.zenlelor_rv_virtual); // 虚拟环绕
        // The stored strength divided by 1000 gives the knob's 0–1 value; 500 puts it at 0.5, or
        // 120 degrees.
        virtualKnob.setKnobValue(SettingsManager.getInstance(this.getApplicationContext()).config.getVirtualizerStrength() / 1000.0);
        virtualKnob.setListener(new KnobChangeListener(this, 1)); // 1: 虚拟环绕
        
        volumeSeekBar = findViewById(R.id.bar_volum); // 音量条
        // The volume bar uses the stream's own steps from onCreate; both stay 0 if that step
        // failed.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new BandSeekListener(this, 10)); // 10: 音量
        
        bassKnob = findViewById(R.id.zenlelor_rv_bass); // 低音增强
        bassKnob.setKnobValue(SettingsManager.getInstance(this.getApplicationContext()).config.getBassStrength() / 1000.0);
        bassKnob.setListener(new KnobChangeListener(this, 0)); // 0: 低音增强
        
        reverbSpinner = findViewById(R.id.zenlelor_sp_reverb); // 混响
        // Pushes the stored reverb index back through SettingsManager before the spinner listener
        // is wired.
        SettingsManager.getInstance(this.getApplicationContext()).setReverb(SettingsManager.getInstance(this.getApplicationContext()).config.getReverbIndex());
        reverbSpinner.setOnItemSelectedListener(new EffectSelectedListener(this, 1)); // 1: 混响
        reverbSpinner.setSelection(SettingsManager.getInstance(this.getApplicationContext()).config.getReverbIndex());
        
        enableView = findViewById(R.id.zenlelor_enable_view);
        helpButton = findViewById(R.id.zenlelor_help);
        helpButton.setOnClickListener(this);
        exitButton = findViewById(R.id.zenlelor_exit);
        exitButton.setOnClickListener(this);
        
        visualizerLayout = findViewById(R.id.zenlelor_layout_visualizer);
        playButton = visualizerLayout.findViewById(R.id.image_play);
        playButton.setOnClickListener(this);
        visualizer = visualizerLayout.findViewById(R.id.zenlelor_visualizer);
        // Started here and released in onDestroy.
        visualizer.start();
        
        // Done last because it touches every widget looked up above.
        setControlsEnabled(SettingsManager.getInstance(this.getApplicationContext()).config.isEnabled());
    }
    
    /**
     * 应用指定预设, 供其他类调用.
     * 
     * @param activity 界面.
     * @param preset 预设.
     */
    static void showPreset(ZenlelorActivity activity, Preset preset)
    {
        activity.applyPreset(preset);
    }
    
    /**
     * 显示短提示.
     * 
     * @param activity 界面.
     * @param resId 文字资源Id.
     */
    static void showToast(ZenlelorActivity activity, int resId)
    {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 仅在第一次时显示提示对话框.
     * 
     * @param activity 界面.
     */
    static void showPromptOnce(ZenlelorActivity activity)
    {
        // The flag lives in the "music" preferences and is written as soon as the dialog is shown,
        // so the dialog appears once even if it is dismissed without OK.
        SharedPreferences preferences = activity.getSharedPreferences("music", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("prompted", false))
        {
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.prompt_title)).setCancelable(true)
                .setMessage(activity.getString(R.string.prompt_msg))
                .setPositiveButton(activity.getString(R.string.ok), new PromptOkListener(activity)).create().show();
            preferences.edit().putBoolean("prompted", true).commit();
        }
    }
    
    /**
     * 关闭界面并停止服务.
     * 
     * @param activity 界面.
     */
    static void exitApp(ZenlelorActivity activity)
    {
        // Finishing alone would leave EqualizerService running, so the service is stopped
        // explicitly.
        activity.finish();
        activity.stopService(new Intent(activity.getApplication(), EqualizerService.class));
    }
    
    @Override
    public final void onPressChanged(boolean pressed)
    {
        // True while a band slider is held down.
        bandPressed = pressed;
    }
    
    @Override
    public void onBackPressed()
    {
        // Back opens the home screen instead of finishing this activity.
        goHome();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (R.id.zenlelor_btn_back == buttonView.getId())
        {
            // A checked back box hides the visualizer, and unchecking shows it again.
            int flag = isChecked ? View.GONE : View.VISIBLE;
            visualizerLayout.setVisibility(flag);
        }
        else
        {
            // Any other compound button that reaches here is treated as the enable toggle.
            setControlsEnabled(isChecked);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (R.id.equze_btn_save == v.getId())
        {
            // SaveListener is handed this EditText; Cancel just closes the dialog.
            EditText editText = new EditText(this);
            AlertDialog.Builder builder =
                new AlertDialog.Builder(this).setTitle(getString(R.string.zenlelor_save))
                    .setCancelable(true).setView(editText)
                    .setPositiveButton(getString(R.string.ok), new SaveListener(this, editText)).setNegativeButton(
                        getString(R.string.cancel), null);
            builder.create().show();
        }
        else if (R.id.equze_btn_edit == v.getId())
        {
            ListView listView = new ListView(this);
            AlertDialog dialog =
                new AlertDialog.Builder(this).setTitle(getString(R.string.zenlelor_edit)).setCancelable(true)
                    .setView(listView).create();
            // Only editable presets are listed; the item listener also gets the dialog and the
            // adapter.
            PresetAdapter adapter = new PresetAdapter(this, presetStore.getEditablePresets());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new PresetItemClickListener(this, dialog, adapter));
            dialog.show();
        }
        else if (R.id.image_play == v.getId())
        {
            // An implicit music player intent, started in its own task because of NEW_TASK.
            Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        else if (R.id.zenlelor_help == v.getId())
        {
            new AlertDialog.Builder(this).setTitle(getString(R.string.help)).setCancelable(true)
                .setMessage(getString(R.string.zenlelor_failed_tip))
                .setPositiveButton(getString(R.string.ok), new HelpOkListener(this)).create().show();
        }
        else if (R.id.zenlelor_exit == v.getId())
        {
            new AlertDialog.Builder(this).setTitle(getString(R.string.exit)).setCancelable(true)
                .setMessage(getString(R.string.exit_title))
                .setPositiveButton(getString(R.string.exit_minimality), new MinimizeListener(this))
                .setNegativeButton(getString(R.string.exit_diretory), new ExitDirectoryListener(this)).create().show();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PluginBoot.init(this);
        Log.i("onCreate()", "ZenlelorActivity");
        setContentView(R.layout.mainequze);
        // Runs one second later on the main thread, after onCreate and initViews have finished.
        new Handler().postDelayed(new DelayedInitTask(this), 1000);
        // Any failure here is only printed and leaves fields at their defaults, such as
        // bandMaxLevel 0; initViews still runs afterwards.
        try
        {
            presetStore = new PresetStore(this.getApplicationContext());
            presetIndex = SettingsManager.getInstance(this.getApplicationContext()).config.getPresetIndex();
            // The upper end of the equalizer's level range; the slider mapping treats the range as
            // -max to +max.
            bandMaxLevel = SettingsManager.getInstance(this.getApplicationContext()).equalizer.getBandLevelRange()[1];
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            // The result is only logged; a denied request changes nothing.
            int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Log.i("requestFocus", ret + "");
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            initViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Releases the visualizer started in initViews and abandons focus with the same listener
        // instance used in the request.
        visualizer.release();
        audioManager.abandonAudioFocus(focusListener);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The superclass still sees every key; for volume keys the result is overridden to true.
        boolean result = super.onKeyDown(keyCode, event);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN :
            case KeyEvent.KEYCODE_VOLUME_UP :
                int direction = (KeyEvent.KEYCODE_VOLUME_UP == keyCode ? AudioManager.ADJUST_RAISE
                    : AudioManager.ADJUST_LOWER);
                // Moves the music stream one step with a feedback sound, then posts
                // VolumeResetTask 100 ms later on the activity's handler.
                audioManager.adjustSuggestedStreamVolume(direction, AudioManager.STREAM_MUSIC, AudioManager.FLAG_PLAY_SOUND);
                handler.postDelayed(new VolumeResetTask(this), 100);
                result = true;
                break;
        }
        
        return result;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        StatsAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        // The play shortcut shows only when no music is playing.
        playButton.setVisibility(audioManager.isMusicActive() ? View.GONE : View.VISIBLE);
        super.onResume();
        StatsAgent.onResume(this);
    }
    
    /**
     * 回到桌面.
     */
    final void goHome()
    {
        // Finds which activity handles HOME, then starts it explicitly by component with MAIN and
        // LAUNCHER.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = this.getPackageManager().resolveActivity(homeIntent, 0);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
        intent.setComponent(componentName);
        startActivity(intent);
    }
    
    /**
     * 应用指定预设.
     * 
     * @param preset 预设.
     */
    private void applyPreset(Preset preset)
    {
        // Progress is level plus bandMaxLevel: with a max of 1500, level 300 gives 1800 of 3000
        // and -1500 gives 0.
        bandSeekBars[0].setProgress(preset.band1 + bandMaxLevel);
        bandSeekBars[1].setProgress(preset.band2 + bandMaxLevel);
        bandSeekBars[2].setProgress(preset.band3 + bandMaxLevel);
        bandSeekBars[3].setProgress(preset.band4 + bandMaxLevel);
        bandSeekBars[4].setProgress(preset.band5 + bandMaxLevel);
        
        // 修改频谱的值显示.
        bandLabels[0].setText(preset.band1 * 15 / bandMaxLevel + "");
        // Each label scales its level to -15..15 with integer division: 300 * 15 / 1500 = 3, and
        // -450 gives -4, truncated toward zero.
        bandLabels[1].setText(preset.band2 * 15 / bandMaxLevel + "");
        bandLabels[2].setText(preset.band3 * 15 / bandMaxLevel + "");
        bandLabels[3].setText(preset.band4 * 15 / bandMaxLevel + "");
        bandLabels[4].setText(preset.band5 * 15 / bandMaxLevel + "");
    }
    
    /**
     * 设置控件是否可用.
     * 
     * @param enabled 可用标记.
     */
    private void setControlsEnabled(boolean enabled)
    {
        // enableView covers the controls while disabled and is gone while enabled.
        enableView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        for (int i = 0; i < bandSeekBars.length; i++)
        {
            bandSeekBars[i].setEnabled(enabled);
        }
        bassKnob.setEnabled(enabled);
        virtualKnob.setEnabled(enabled);
        effectSpinner.setEnabled(enabled);
        editButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        volumeSeekBar.setEnabled(enabled);
        reverbSpinner.setEnabled(enabled);
        
        // The state is passed to SettingsManager as well as to the widgets.
        SettingsManager.getInstance(this.getApplicationContext()).setEnabled(enabled);
    }
    
    /**
     * 显示重命名对话框.
     * 
     * @param preset 待重命名的预设.
     */
    protected final void showRenameDialog(Preset preset)
    {
        // Prefilled with the current name; RenameListener gets both the field and the preset.
        EditText editText = new EditText(this);
        editText.setText(preset.name);
        AlertDialog.Builder builder =
            new AlertDialog.Builder(this).setTitle(getString(R.string.zenlelor_edit_rename)).setCancelable(true).setView(
                editText).setPositiveButton(getString(R.string.ok), new RenameListener(this, editText, preset)).setNegativeButton(
                getString(R.string.cancel), null);
        builder.create().show();
    }
    
    /**
     * 显示编辑对话框.
     * 
     * @param preset 指定预设.
     * @param editable 是否允许编辑.
     */
    protected final void showEditDialog(Preset preset, boolean editable)
    {
        View editView = LayoutInflater.from(this).inflate(R.layout.zenlelor_edit_view, null);
        AlertDialog editDialog =
            new AlertDialog.Builder(this).setTitle(getString(R.string.zenlelor_edit)).setCancelable(true).setView(
                editView).create();
        View renameView = editView.findViewById(R.id.zenlelor_edit_rename);
        // Rename is offered for every preset; delete only when editable is true.
        renameView.setOnClickListener(new EditRenameListener(this, editDialog, preset));
        if (editable)
        {
            View deleteView = editView.findViewById(R.id.zenlelor_edit_delete);
            deleteView.setOnClickListener(new DeleteListener(this, editDialog, preset));
        }
        else
        {
            editView.findViewById(R.id.zenlelor_edit_delete).setVisibility(View.GONE);
            // The divider is made INVISIBLE rather than GONE, so it still takes up its space.
            editView.findViewById(R.id.zenlelor_edit_divider).setVisibility(View.INVISIBLE);
        }
        editDialog.show();
    }
}
