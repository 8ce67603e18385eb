/*
 * Shows a bottom sheet with a six-slot prize wheel that can add download rolls to a per-day
 * counter. Pressing spin picks a weighted random slot and spins the wheel to it. When the wheel
 * reports a selected item, onRewardSelected credits rolls, sets freeSpin and opens a result dialog
 * whose buttons call the RewardCallback to watch a video or download. Whether rewardKey is empty
 * decides how that dialog's buttons are wired. Rolls are kept in preferences under a key built
 * from today's date, so every day starts from zero.
 */
package com.cyvano.minecrafte.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.action.DialogCallback;
import com.cyvano.minecrafte.action.DialogHelper;
import com.cyvano.minecrafte.action.RewardCallback;
import com.cyvano.minecrafte.wheelview.LabelDrawable;
import com.cyvano.minecrafte.wheelview.WheelView;
import com.cyvano.minecrafte.wheelview.adapter.ListWheelAdapter;

import lib.common.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WheelDialogFragment extends BottomSheetDialogFragment {

    WheelView wheelView;
    View spinButton;
    RewardCallback callback;
    /**
     * Set by onRewardSelected and read when the dialog's action button is pressed, not when the
     * dialog opens.
     */
    boolean freeSpin = false;
    String rewardKey = "";


    /**
     * Used by Android when it recreates the sheet: the reward comes from its arguments, and the
     * callback is the host activity.
     */
    public WheelDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public WheelDialogFragment(String reward, RewardCallback _callback) {
        rewardKey = reward;
        callback = _callback;
        Bundle args = new Bundle();
        args.putString("reward", reward);
        setArguments(args);
    }


    /**
     * Adds value to today's count: with 3 rolls saved, value 2 stores 5.
     */
    public static void addDailyRolls(Context activity, int value) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based; the separators keep e.g. 1 December and 11 February apart.
        String date = "" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.YEAR);
        PrefsHelper.save(date, getDailyRolls(activity) + value, activity);
    }

    public static int getDailyRolls(Context activity) {
        Calendar cal = Calendar.getInstance();
        // Same date key as addDailyRolls. The two must build it the same way, or rolls are saved
        // and read under different keys. A day with no entry reads 0.
        String date = "" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.YEAR);
        return PrefsHelper.getInt(date, activity, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments so that an instance made by the no-argument constructor still
        // has its key.
        rewardKey = getArguments().getString("reward", "");
        // Falls back to the host activity, which must then implement RewardCallback or this cast
        // throws.
        if (callback == null) callback = (RewardCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.bottom_sheet_vongquay, container, false);
        wheelView = contentView.findViewById(R.id.wheel_view);
        spinButton = contentView.findViewById(R.id.btnSpin);

        // List order fixes the positions 0 to 5 that pickRandomReward and onRewardSelected rely
        // on. Reordering changes which reward each slot gives.
        List<String> labels = new ArrayList<>();

        labels.add("+1 download");
        labels.add("Game over");
        labels.add("+2 download");
        labels.add("Watch video");
        labels.add("+5 download");
        labels.add("Continue");

        final RewardAdapter adapter = new RewardAdapter(labels, getActivity());
        wheelView.setAdapter(adapter);
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {

            @Override
            public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {
                // Clicks where isSelected is false are ignored.
                if (isSelected) {
                    onRewardSelected(position);
                }

            }
        });
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wheelView.spinTo(pickRandomReward());
            }
        });


        return contentView;
    }

    /**
     * Weights the slots unevenly. In 59 of 100 draws it returns 1 or 5, half each. In the other 41
     * it picks any slot, then moves to 4 with a 5% chance. That gives about 36% each for positions
     * 1 and 5, about 8.5% for 4, and about 6.5% each for 0, 2 and 3.
     */
    public int pickRandomReward() {
        // nextInt(100) gives 0 to 99, so values 41 to 99 pass: 59 outcomes.
        if ((new Random().nextInt(100)) > 40) {
            return new Random().nextBoolean() ? 5 : 1;
        }
        int position = new Random().nextInt(6);
        if (new Random().nextInt(100) < 5) {
            position = 4;
        }
        return position;
    }

    /**
     * Maps a slot to its rolls and message. Positions 0, 2 and 4 add 1, 2 and 5 rolls and set
     * freeSpin. Position 3 adds 1 roll with freeSpin false and a mission message. Positions 1 and
     * 5 add nothing and keep the default message, and any other position leaves an empty message.
     */
    public void onRewardSelected(int position) {
        String message = "No reward this time - Watch a video to receive a free foll now!";
        switch (position) {
            case 0:
                addDailyRolls(getActivity(), 1);
                freeSpin = true;
                message = "Free wheel roll";
                break;
            case 1:
                freeSpin = false;
                break;
            case 2:
                addDailyRolls(getActivity(), 2);
                freeSpin = true;
                message = "2 free rolls";
                break;
            case 3:
                addDailyRolls(getActivity(), 1);
                freeSpin = false;
                message = "You receive a mission - watch the video to get free download";
                break;
            case 4:
                addDailyRolls(getActivity(), 5);
                freeSpin = true;
                message = "5 free rolls";
                break;
            case 5:
                freeSpin = false;
                break;
            default:
                message = "";
                break;
        }
        // Copied into a final local so that the anonymous callback below can use it.
        final int reward = position;
        String actionName = "Yes";
        // For example, position 2 sets freeSpin, so the action label becomes "Download" unless the
        // branch below resets it.
        if (freeSpin) {
            actionName = "Download";
        }

        final DialogCallback dialogCallback;
        // With no reward key, both buttons call onWatchVideo and Close also calls dismiss. The action
        // label is forced to "Yes".
        if (rewardKey.isEmpty()) {
            dialogCallback = new DialogCallback() {
                @Override
                public void onNegative() {
                    callback.onWatchVideo();

                    dismiss();
                }

                @Override
                public void onPositive() {
                    callback.onWatchVideo();
                }
            };
            actionName = "Yes";
        } else {
            // With a reward key, Close only dismisses. The action downloads after a free spin,
            // starts the video for position 3, and does nothing for positions 1 and 5.
            dialogCallback = new DialogCallback() {
                @Override
                public void onNegative() {
                    dismiss();
                }

                @Override
                public void onPositive() {
                    if (freeSpin) {
                        dismiss();
                        callback.onDownload();
                        return;
                    }
                    if (reward == 3) {
                        callback.onWatchVideo();
                        dismiss();
                    }

                }
            };
        }


        DialogHelper.showDialog(getActivity(), actionName, "Close", "Today's reward", message, dialogCallback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    /**
     * Draws each slot as a LabelDrawable holding its label and a colour picked by index; any index
     * past 10 gets the purple default.
     */
    private static class RewardAdapter extends ListWheelAdapter<String> {


        private Context context;
        private List<String> labels;

        RewardAdapter(List<String> labels, Context context) {
            super(labels);
            this.context = context;
            this.labels = labels;
        }

        @Override
        public Drawable getItemDrawable(int index) {
            String label = labels.get(index);
            int color;
            switch (index) {
                case 0:
                    color = context.getResources().getColor(R.color.item_roulette_1);
                    break;
                case 1:
                    color = context.getResources().getColor(R.color.item_roulette_2);
                    break;
                case 2:
                    color = context.getResources().getColor(R.color.item_roulette_3);
                    break;
                case 3:
                    color = context.getResources().getColor(R.color.item_roulette_4);
                    break;
                case 4:
                    color = context.getResources().getColor(R.color.item_roulette_5);
                    break;
                case 5:
                    color = context.getResources().getColor(R.color.item_roulette_6);
                    break;
                case 6:
                    color = context.getResources().getColor(R.color.deep_orange_a700);
                    break;
                case 7:
                    color = context.getResources().getColor(R.color.green_800);
                    break;
                case 8:
                    color = context.getResources().getColor(R.color.cyan_a700);
                    break;
                case 9:
                    color = context.getResources().getColor(R.color.light_blue_a700);
                    break;
                case 10:
                    color = context.getResources().getColor(R.color.indigo_a700);
                    break;
                default:
                    color = context.getResources().getColor(R.color.purple_a700);
                    break;
            }
            return new LabelDrawable(context, label, color);
        }
    }
}
