/*
 * Stand-in for the image-selector library's MultiImageSelectorActivity, with its UI built in code:
 * a grid of the image files (.jpg, .jpeg, .png) found under the external Pictures and DCIM folders
 * and the app's own file folders, newest first. In multi mode (select_count_mode 1) the user ticks
 * up to max_select_count images and confirms with the button at the top; in any other mode a tap
 * picks one image at once. The picked files come back as "file://" + absolute path (the form the
 * app strips and uploads) in the select_result string list with RESULT_OK; back gives
 * RESULT_CANCELED. There is no camera, so show_camera is read by no one.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_MULTI = 1;

	private final List<File> images = new ArrayList<File>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxCount;
	private boolean multi;
	private Button doneButton;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
		int dp = (int) getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF21282C);
		bar.setPadding(12 * dp, 0, 12 * dp, 0);
		TextView title = new TextView(this);
		title.setText("图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		bar.addView(title, new LinearLayout.LayoutParams(0, 52 * dp, 1));
		title.setGravity(Gravity.CENTER_VERTICAL);
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		doneButton.setVisibility(multi ? View.VISIBLE : View.GONE);
		bar.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(2 * dp);
		grid.setVerticalSpacing(2 * dp);
		adapter = new ImageAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position).getAbsolutePath();
				if (!multi) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					finishWith(one);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				updateDone();
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDone();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<File> found = findImages();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						images.clear();
						images.addAll(found);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private void updateDone() {
		doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
		doneButton.setEnabled(!selected.isEmpty());
	}

	private void finishWith(ArrayList<String> paths) {
		ArrayList<String> uris = new ArrayList<String>();
		for (String path : paths) {
			uris.add("file://" + path);
		}
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, uris);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The library finds images through the system media index. This stub walks these four folders
	 * itself, so pictures stored anywhere else on the device never show up, and files here that
	 * the index has not seen do.
	 */
	private List<File> findImages() {
		List<File> found = new ArrayList<File>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
		collect(getExternalFilesDir(null), found);
		collect(getFilesDir(), found);
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return found;
	}

	private static void collect(File dir, List<File> found) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, found);
			} else {
				String name = file.getName().toLowerCase(Locale.ROOT);
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					found.add(file);
				}
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private final Context context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = parent.getWidth() / 3;
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(context);
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				TextView tick = new TextView(context);
				tick.setText("✓");
				tick.setTextColor(Color.WHITE);
				tick.setGravity(Gravity.CENTER);
				tick.setBackgroundColor(0x8800AA00);
				cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
			File file = images.get(position);
			Glide.with(context).load(file).centerCrop().into((ImageView) cell.getChildAt(0));
			cell.getChildAt(1).setVisibility(selected.contains(file.getAbsolutePath()) ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
