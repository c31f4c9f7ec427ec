/*
 * A title bar with a left button area, a middle title slot and a right row of action buttons,
 * inflated from cell_ui_actionbar. Callers describe right-side buttons as Action objects. Each one
 * becomes a view tagged with its Action, and the bar itself is the click listener, so onClick
 * reads the tag and calls performAction. A TextAction becomes a text item; every other Action
 * becomes an image button showing getDrawable. The left button has its own listener, set through
 * setOnLeftBtnToBack or setOnLeftBtnClickListener.
 */
package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.wom.ah.R;

import java.util.LinkedList;

public class UIActionBar extends RelativeLayout implements View.OnClickListener {

    public static abstract class AbstractAction implements Action {
        /**
         * Holds the drawable resource id so that subclasses only have to supply performAction.
         */
        private final int mDrawable;

        /**
         * @param drawable The resource identifier of the drawable to use
         */
        public AbstractAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }

    /**
     * Represents an action for the action bar
     */
    public static interface Action {
        /**
         * @Title: getDrawable
         * @Description: 获取action的图片资源ID
         */
        public int getDrawable();

        /**
         * @Title: performAction
         * @Description: 操作action的click事件方法
         */
        public void performAction(View view);
    }

    /**
     * A named list type for passing several actions to addRightAction at once; the
     * serialVersionUID is there because LinkedList is Serializable.
     */
    public static class ActionList extends LinkedList<Action> {
        private static final long serialVersionUID = -8236791260558498254L;
    }

    public static class ActivityBackAction extends AbstractAction {
        private Activity mContext;

        public ActivityBackAction(Activity context, int drawable) {
            super(drawable);
            mContext = context;
        }

        @Override
        public void performAction(View view) {
            // Clicking behaves like the system back key for the given activity.
            mContext.onBackPressed();
        }
    }

    public static class IntentAction extends AbstractAction {

        private Context mContext;
        private Intent mIntent;

        public IntentAction(Context context, Intent intent, int drawable) {
            super(drawable);
            mContext = context;
            mIntent = intent;
        }

        public IntentAction(Context context, int drawable) {
            super(drawable);
            // With this constructor mIntent stays null, so a click runs the back behaviour and the
            // context must be an Activity for the cast in performAction.
            mContext = context;
        }

        @Override
        public void performAction(View view) {
            try {
                if (mIntent == null) {
                    // 如果 action 事件的 intent 为空时，就默认为 返回操作
                    ((Activity) mContext).onBackPressed();
                } else {
                    mContext.startActivity(mIntent);
                }
            } catch (ActivityNotFoundException e) {

                Toast.makeText(mContext, "Failed to open intent", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An action that displays text instead of an image
     */
    public static abstract class TextAction implements Action {

        /**
         * @Title: getText
         * @Description: 获取action的文本
         */
        public abstract String getText();
    }

    private LayoutInflater mInflater;

    private ImageButton mLeftBtn;

    private RelativeLayout mLeftLayout;

    // -- middle container
    private LinearLayout mMiddleActionsView;

    private LinearLayout mRightActionsView;

    private ImageView leftBtnRedDot;

    public UIActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching to this layout and then added with addView; the findViewById
        // calls below need all five ids to exist in that layout.
        View mBarView = mInflater.inflate(R.layout.cell_ui_actionbar, this, false);

        addView(mBarView);

        mLeftLayout = (RelativeLayout) mBarView.findViewById(R.id.actionbar_left_bg);
        mLeftBtn = (ImageButton) mBarView.findViewById(R.id.actionbar_left_btn);
        leftBtnRedDot = (ImageView) mBarView.findViewById(R.id.red_dot_image);
        mMiddleActionsView = (LinearLayout) mBarView.findViewById(R.id.actionbar_middle_actions);
        mRightActionsView = (LinearLayout) mBarView.findViewById(R.id.actionbar_right_actions);
    }

    /**
     * @Title: clearLeftAction
     * @Description: 设置ActionBar 左边按钮不显示
     */
    public void clearLeftAction( ) {
        // GONE hides the whole left area and gives up its space, unlike the red dot, which uses
        // INVISIBLE and keeps its space.
        mLeftLayout.setVisibility(View.GONE);
    }

    public void clearMiddleAction() {
        mMiddleActionsView.setVisibility(View.GONE);
    }

    public void clearRightAction() {
        mRightActionsView.setVisibility(View.GONE);
    }

    /**
     * 设置 左按钮的 撤销和可用
     *
     * @Title: setLeftActionButtonEnabled
     */
    public void setLeftActionButtonEnabled(boolean enable) {
        mLeftBtn.setEnabled(enable);
    }

    public void showLeftActionButtonRedDot(boolean isShow) {
        // INVISIBLE keeps the dot's space, so the button does not shift when the dot appears.
        leftBtnRedDot.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @Title: setOnLeftBtnToBack
     * @Description: 设置左侧按钮的点击事件，用于返回事件的点击事件
     */
    public void setOnLeftBtnToBack(final Context context, final boolean isBack) {

        // This replaces any earlier listener. With isBack false the click does nothing, and with
        // isBack true the context must be an Activity.
        mLeftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isBack) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    /**
     * @Title: setOnLeftBtnClickListener
     * @Description: 设置左侧按钮的点击事件
     */
    public void setOnLeftBtnClickListener(OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setOnLeftBtnImage(int drawableId) {
        mLeftBtn.setImageResource(drawableId);
    }

    /**
     * Sets the title for the primary text of the ActionBar, and removes any extra text displayed.
     *
     * @param title The title to display
     */
    public void setTitle(String title) {

        // The title view is inflated unattached and then swapped in after removeAllViews, so the
        // middle slot only ever holds one title, whether text or image.
        View titleView = mInflater.inflate(R.layout.cell_ui_actionbar_title_item, mMiddleActionsView, false);// false
        // 表示
        // 不添加至父组件
        TextView labelView = (TextView) titleView.findViewById(R.id.actionbar_item);
        labelView.setText(title);

        mMiddleActionsView.removeAllViews();
        mMiddleActionsView.addView(titleView);
    }

    /**
     * 添加中间图片按钮
     *
     * @param drawable 图片ID
     */
    public void setTitle(int drawable) {

        // Uses the same item id as the text title, but a layout whose item is an ImageView.
        View titleView = mInflater.inflate(R.layout.cell_ui_actionbar_image_item, mMiddleActionsView, false);// false
        // 表示
        // 不添加至父组件
        ImageView iamgeView = (ImageView) titleView.findViewById(R.id.actionbar_item);
        iamgeView.setImageResource(drawable);

        mMiddleActionsView.removeAllViews();
        mMiddleActionsView.addView(titleView);
    }

    public void onClick(View v) {
        // Only views tagged with an Action react, which are the right-side views made by the
        // inflate helpers below.
        final Object tag = v.getTag();
        if (tag instanceof Action) {
            final Action action = (Action) tag;
            action.performAction(v);
        }
    }

    public void addRightAction(ActionList actionList) {
        // Adds the actions in list order, each at the current end of the row.
        final int size = actionList.size();
        for (int i = 0; i < size; i++)
            addRightAction(actionList.get(i));
    }

    public void addRightAction(Action action) {
        // Using the current child count as the index appends the action to the right end.
        final int index = mRightActionsView.getChildCount();
        addRightAction(action, index);
    }

    public void addRightAction(Action action, int index) {

        // The subtype decides the view: a TextAction gets a text item; any other Action gets an
        // image button built from getDrawable.
        if (action instanceof TextAction)
            mRightActionsView.addView(inflateTextViewAction((TextAction) action), index);
        else
            mRightActionsView.addView(inflateImageButtonAction(action), index);

    }

    public void removeAllActions() {
        mRightActionsView.removeAllViews();
    }

    public void removeActionAt(int index) {
        // The index counts right-side views from 0 on the left, the same order addRightAction
        // uses.
        mRightActionsView.removeViewAt(index);
    }

    public void removeAction(Action action) {
        final int itemCount = mRightActionsView.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View view = mRightActionsView.getChildAt(i);
            if (view != null) {
                final Object viewTag = view.getTag();
                // Tags are compared with equals, which for actions that do not override it means
                // the same instance. getChildAt returns null once an earlier removal has shortened
                // the row, hence the null check.
                if (viewTag instanceof Action && viewTag.equals(action))
                    mRightActionsView.removeView(view);
            }
        }
    }

    public int getActionCount() {
        // Counts only the right-side views; the left button and the title are not included.
        return mRightActionsView.getChildCount();
    }

    /**
     * @Title: inflateTextViewAction
     * @Description: 生成ActionBar 右侧的 TextView 按钮
     */
    private View inflateTextViewAction(TextAction action) {
        final View view = mInflater.inflate(R.layout.cell_ui_actionbar_text_item, mRightActionsView, false);// false
        // 表示
        // 不添加至父组件
        final TextView labelView = (TextView) view.findViewById(R.id.actionbar_item);
        labelView.setText(action.getText());
        // The tag links the view to its action, so onClick can find it and removeAction can match
        // it.
        view.setTag(action);
        view.setOnClickListener(this);

        return view;
    }

    /**
     * @Title: inflateImageButtonAction
     * @Description: 生成ActionBar 右侧的 ImageButton 按钮
     */
    private View inflateImageButtonAction(Action action) {
        final View view = mInflater.inflate(R.layout.cell_ui_actionbar_imagebutton_item, mRightActionsView, false);// false
        // 表示
        // 不添加至父组件
        final ImageButton labelView = (ImageButton) view.findViewById(R.id.actionbar_item);
        labelView.setImageResource(action.getDrawable());
        // Same tag and listener as text items, so image and text actions are handled alike on
        // click and removal.
        view.setTag(action);
        view.setOnClickListener(this);

        return view;
    }

}
