/*
 * Shows four fixed WeChat service-account entries below a header row. Tapping the header copies a
 * fixed account string to the clipboard and offers, in a bottom dialog, to open WeChat. The
 * confirm action first checks through the WeChat SDK that the app is installed, showing a toast
 * and stopping if it is not. It then starts WeChat's launcher activity by explicit component name.
 */
package com.quavavo.o2o.ui.more;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.dialog.ShowDialog;
import com.quavavo.o2o.listener.ShowDialogListener;
import com.quavavo.o2o.ui.me.StatusBarUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinActivity extends HeadActivity implements View.OnClickListener{

	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar:
		{
			// The status bar is styled before the layout is set. The surrounding label only names
			// this block.
			StatusBarUtils.Companion.colorBgBlackText(this, R.color.quavavo_gray, false);
		}
		setContentView(R.layout.more_weixin);
		
		initBar();
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleBar.setText(R.string.more_weixin_fuwuhao);
		
		initView();
	}
	
	private void initView(){
		
		listView = (ListView) findViewById(R.id.content);	
		
		View headerview = View.inflate(this, R.layout.item_wexin_header, null);
		
		// Only the header gets this activity as its click listener, so onClick runs for header
		// taps and not for the four rows below it.
		headerview.setOnClickListener(this);
		
		listView.addHeaderView(headerview);
		
		listView.setAdapter(new Adapter(this));
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		// The copy happens before the dialog appears, so the clipboard keeps it even if the user
		// cancels.
		cmb.setText("SERVICE_ACCOUNT");
		
		ShowDialog.createBottomDialog(this, R.string.confirm, R.string.cancel, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String okTx) {
		        if(!checkWeiChatStatus(getActivity())) return;
		        try {
		            Intent intent = new Intent();
		            // WeChat is started by its package and launcher activity name with NEW_TASK,
		            // so it opens in its own task. If starting it throws, the catch takes the
		            // exception and nothing more happens.
		            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		            intent.setAction("android.intent.action.MAIN");
		            intent.addCategory("android.intent.category.LAUNCHER");
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.setComponent(comp);
		            startActivityForResult(intent, 0);
		            
		        } catch (Throwable t) {}
			}
		}, "已经复制到剪切板，是否打开微信？", true);
		
	}
	
	/**
	 * Creates a WeChat API object only to ask whether the WeChat app is installed. If it is not,
	 * it shows a short toast and returns false.
	 */
	private static final boolean checkWeiChatStatus(Context context) {
        if (WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false).isWXAppInstalled()) {
            return true;
        } else {
            Toast.makeText(context, "您的设备没有安装微信客户端!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
	
	class Adapter extends BaseAdapter{
		
		private Context ctx=null;

		public Adapter(Context ctx) {
			this.ctx=ctx;
		}
		
		@Override
		public int getCount() {
			// The fixed count of 4 matches the four numbered cases in getView. getItem returns
			// null, so the row content lives only in getView.
			return 4;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView. The position
			// then picks the icon, title and subtitle.
			convertView = View.inflate(ctx, R.layout.item_wexin_list, null);
			
			ImageView img = (ImageView) convertView.findViewById(R.id.icon);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView subTitle = (TextView) convertView.findViewById(R.id.subtitle);
			
			switch(position){
			case 0:
				img.setBackgroundResource(R.drawable.wechat_1);
				title.setText("齐家微信服务号");
				subTitle.setText("装修小秘书，让您省心，安心，放心~");
				break;
			case 1:
				img.setBackgroundResource(R.drawable.wechat_2);
				title.setText("小齐客服智能团");
				subTitle.setText("小齐做您的装修私人贴心小助理~");
				break;
			case 2:
				img.setBackgroundResource(R.drawable.wechat_3);
				title.setText("齐家服务快速申请");
				subTitle.setText("VIP定制服务，心动就马上行动~");
				break;
			case 3:
				img.setBackgroundResource(R.drawable.wechat_4);
				title.setText("消息提醒及时收");
				subTitle.setText("优惠活动，装修过程...尽在掌握之中~");
				break;
			default:
				convertView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
}
