/*
 * Wraps an inflated text field with a clear control that is visible only while the field has focus
 * and empties the field when tapped. getText, setText and setHint pass straight through to the
 * inner EditText.
 */
package com.zenvoro.app.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenvoro.app.R;

public class CommonEditView extends RelativeLayout {

    EditText editText;
    public CommonEditView(Context context) {
        super(context);
        initView(context);
    }

    public CommonEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){

        View convertView = LayoutInflater.from(context).inflate(R.layout.view_common_edit, null);
        addView(convertView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        editText=(EditText)convertView.findViewById(R.id.input);

        // Found through this view rather than convertView. That only works because convertView was
        // already added above, so this lookup must stay after addView.
        final View fork=findViewById(R.id.fork);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if(hasFocus){
                    fork.setVisibility(View.VISIBLE);
                }
                else{
                    // INVISIBLE rather than GONE keeps the control's space reserved, so the
                    // field's layout does not shift when focus moves.
                    fork.setVisibility(View.INVISIBLE);
                }
            }
        });


        fork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              editText.setText("");
            }
        });
    }

    public String getText(){
      // Always a String; an empty field gives "" rather than null.
      return   editText.getText().toString();
    }

    public void setHint(String hint){
        editText.setHint(hint);
    }

    public void setText(String text){
        editText.setText(text);
    }
}
