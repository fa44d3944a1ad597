package us.elvavik.durak3;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;

/**
 * The Class AndroidUtils.
 *
 * Resources are read from the AssetManager. There are a few asset folders:
 * 1. data. Plain data folder, first subfolder is used.
 * 2. base. Subfolder is chosen by screen area and defines the draw scale.
 * 3. res. Subfolder is chosen by draw size.
 * 4. nores. Same as "res", used when the resource is not found in "res".
 * Subfolders are named by size: "W" (for example "72") or "WxH" (for example "320x240").
 * Lookup order is res, nores, base, data.
 */
public class AndroidUtils {

	/**
	 * The Class ResFolderList.
	 * Scans size named folders, extracts w and h from the names and sorts them.
	 * Folders named only by a number get h = -1.
	 * An index can be selected by match of width or height or by distance.
	 */
	class ResFolderList {
		
		/** The count. */
		int count = 0;
		
		/** The idx. */
		int idx = -1;
		
		/** The name_mask. */
		String name_mask;
		
		/** The name. */
		String name[];
		
		/** The w. */
		int w[];
		
		/** The h. */
		int h[];
		
		/** The valid. */
		boolean valid = false;
		
		/**
		 * Instantiates a new res folder list.
		 */
		ResFolderList() {}

		/**
		 * Prefix form: every name in folders that starts with mask becomes an entry, with the size
		 * read from the rest of the name.
		 */
		ResFolderList(String mask, String folders[]) {
			scanFolders(mask, folders);
			printInfo();
		}
		
		/**
		 * Folder form: mask must be a top-level asset folder, and list holds the names inside it.
		 */
		ResFolderList(String mask, String folders[], String list[]) {
			scanFolders(mask, folders, list);
			printInfo();
		}

		/**
		 * Scan nested size folders of the folder name_mask. Extract w & h from names.
		 * The list is valid if name_mask exists in folders.
		 */
		private final void scanFolders (String name_mask, String folders[], String list[]) {
			this.name_mask = name_mask;
			int nested = -1;
			count = 0;
			w = null;
			h = null;
			for (int i = 0; i < folders.length; i++)
				if (folders[i].equals(name_mask)) {
					nested = i;
					break;
				}
			// If mask is not among the top-level folders, the list stays invalid with count 0.
			if (nested < 0) return;
			valid = true;
			// From here the list is valid even with no size folders; getPath then returns the bare
			// mask.
			if (list == null || list.length == 0) return;
			// The first pass only counts size names so the arrays get an exact length. The second
			// pass must accept exactly the same names, or the arrays overrun or keep null slots.
			int size_count = 0;
			for (int i = 0; i < list.length; i++) {
				int xp = list[i].indexOf('x');
          		if (xp < 0) xp = list[i].indexOf('X');
          		int t_w = -1;
          		int t_h = -1;
          		if (xp < 0) {
          			try {
          				Integer.parseInt(list[i]);
          				size_count++;
          			} catch (Exception e) {
          			}
          		} else {
          			try {
          				t_w = Integer.parseInt(list[i].substring(0, xp));
          			} catch (Exception e) {
          			}
          			try {
          				t_h = Integer.parseInt(list[i].substring(xp + 1, list[i].length()));
          			} catch (Exception e) {
          			}
					// A "WxH" name counts when either side parses, and the other side stays -1.
					// For example "x240" gives w = -1, h = 240.
					if (t_w >= 0 || t_h >= 0)
						size_count++;
          		}
			}
			if (size_count == 0) return;
			// The separator is appended only when size folders exist, giving paths such as
			// "res/320x240".
			this.name_mask += "/";
			w = new int[size_count];
			h = new int[size_count];
			name = new String[size_count];
			count = 0;
			for (int i = 0; i < list.length; i++) {
				int xp = list[i].indexOf('x');
          		if (xp < 0) xp = list[i].indexOf('X');
          		int t_w = -1;
          		int t_h = -1;
          		if (xp < 0) {
          			try {
          				t_w = Integer.parseInt(list[i]);
          				w[count] = t_w;
          				h[count] = -1;
          				name[count] = this.name_mask + list[i];
          				count++;
          			} catch (Exception e) {
          			}
          		} else {
          			try {
          				t_w = Integer.parseInt(list[i].substring(0, xp));
          			} catch (Exception e) {
          			}
          			try {
          				t_h = Integer.parseInt(list[i].substring(xp + 1, list[i].length()));
          			} catch (Exception e) {
          			}
          			// only names counted above as size folders
          			if (t_w >= 0 || t_h >= 0) {
          				w[count] = t_w;
          				h[count] = t_h;
          				name[count] = this.name_mask + list[i];
          				count++;
          			}
          		}
			}
			sort();
		}

		/**
		 * Scan names starting with name_mask and extract w & h
		 * from the rest of the name.
		 * @param name_mask  name prefix
		 * @param tname array of names (folders or files names)
		 */
		private final void scanFolders(String name_mask, String tname[]) {
			this.name_mask = name_mask;
			count = 0;
			w = null;
			h = null;
			for(int i = 0; i < tname.length; i++) {
				if (tname[i].startsWith(this.name_mask)) count++;
			}
			w = new int[count];
			h = new int[count];
			name = new String[count];
			count = 0;
			for(int i = 0; i < tname.length; i++) {
				if (tname[i].startsWith(this.name_mask)) {
					int t_w = -1;
					int t_h = -1;
					// The search starts after the prefix, so an x inside the mask is not taken as
					// the separator. Example: mask "img" and name "img320x240" give w = 320, h =
					// 240.
					int xp = tname[i].indexOf('x', this.name_mask.length());
					if (xp < 0) 
						xp = tname[i].indexOf('X', this.name_mask.length());
					/* if not contains x */
					if (xp < 0) {
						try {
							t_w =
								Integer.parseInt(tname[i].
										substring(this.name_mask.length()));
						} catch (Exception e) {
						}
					} else {
						try {
							t_w = Integer.parseInt(tname[i].
									substring(this.name_mask.length(), xp));
						} catch (Exception e) {
						}
						try {
							t_h = Integer.parseInt(tname[i].
									substring(xp + 1, tname[i].length()));
						} catch (Exception e) {
						}
					}
					// Names whose rest does not parse are still kept, with w = -1 and h = -1.
					w[count] = t_w;
					h[count] = t_h;
					name[count] = tname[i];
					count++;
				}
			}
			sort();
			// Unlike the folder form, this list is valid only when at least one name matched.
			valid = count > 0;
		}
	
		/**
		 * Sort list.
		 * use only when count > 1
		 */
		private final void sort() {
			if (count < 2) return;
			// Bubble sort. WxH entries (h > 0) come first, ordered by w and then h. Width-only
			// entries (h < 0) follow, ordered by w.
			for(int j = count - 2; j >= 0; j--)
				for(int i = 0; i <= j; i++) {
					int p_w = w[i];
					int p_h = h[i];
					int n_w = w[i + 1];
					int n_h = h[i + 1];
					String p_name = name[i];
					String n_name = name[i + 1];
					boolean permute = false;
					if (p_h < 0 && n_h < 0) {
						permute = p_w > n_w;
					} else if (p_h < 0 && n_h > 0) {
						permute = true;
					} else if (p_h > 0 && n_h < 0) {
						permute = false;
					} else {
						if ((p_w > n_w)
						||  (p_w == n_w && p_h > n_h))
							permute = true;
					}
					if (permute) {
						w[i + 1] = p_w;
						h[i + 1] = p_h;
						w[i] = n_w;
						h[i] = n_h;
						name[i + 1] = p_name;
						name[i] = n_name;
					}
				}
		}

		/**
		 * Gets the path.
		 * 
		 * @return the path
		 */
		public final String getPath() {
			// With no size entries, the bare mask is the path. With no selection made, the first
			// sorted entry is used.
			if (count == 0 && name_mask != null) return name_mask;
			if (count == 1) return name[0];
			if (idx < 0) return name[0];
			return name[idx];
		}

		/**
		 * Prints the info.
		 */
		final void printInfo() {
			Log.d(TAG, "============================================");
			Log.d(TAG, "name = " + name_mask);
			Log.d(TAG, "============================================");
			for(int i = 0; i < count; i++) {
				Log.d(TAG, "folder path = " + name[i]);
			}
			Log.d(TAG, "============================================");
		}
		
		/**
		 * Select index by match width or height.
		 *
		 * @param s_w the width to find
		 * @param s_h the height to find
		 */
		public final void selectIndex1(int s_w, int s_h) {
			// index_w and index_h stop at the first entry larger than the target, or at the last
			// entry. Both stay -1 only when count is 0.
			int index_w = -1;
			int index_h = -1;
			int index_wh = -1;
			for (int i = 0; i < count; i++) {
				index_w = i;
				if (s_w < w[i])
					break;
				}
			for (int i = 0; i < count; i++) {
				index_h = i;
				if (s_h < h[i])
					break;
				}
			for (int i = 0; i < count; i++) {
				if (s_w == w[i]
				&&  s_h == h[i]) {
					index_wh = i;
					break;
				}
			}
			// An exact match on both w and h always wins.
			if (index_wh != -1) {
				idx = index_wh;
				return;
			}
			// When the width and height candidates differ but share a width, the height candidate
			// is taken.
			if (index_w >= 0
			&&  index_h >= 0
			&& index_w != index_h
			&&  w[index_w] == w[index_h]) {
				idx = index_h;
			} else {
				if (index_w != index_h && index_w == -1)
					idx = 0;
				else
					idx = index_w;
			}
		}
		

		/**
		 * Select index by space between.
		 *
		 * @param s_w the width to find
		 * @param s_h the height to find
		 */
		public final void selectIndexBySpace(int s_w, int s_h) {
			// Requires count >= 1, since dist[0] is read. The distance is |dw| + |dh|, and the
			// strict comparison keeps the earliest sorted entry on ties.
			int dist[] = new int[count];
			for (int i = 0; i < count; i ++) {
				dist[i] = Math.abs(s_w - w[i]) + Math.abs(s_h - h[i]);
				}
			int index = 0;
			int s_min = dist[0];
			for (int i = 1; i < count; i ++) {
				if (s_min > dist[i]) {
					s_min = dist[i];
					index = i;
					}
				}
			idx = index;
		}

		/**
		 * Select index by space between.
		 * Distances are scaled by 256.
		 * @param s_w the width to find
		 * @param s_h the height to find
		 * @param s_f if true - select the closest area,
		 *             if false - select by width, height and ratio distance
		 */
		public final void selectIndexBySpaceSteve(int s_w, int s_h, boolean s_f) {
			int dist[] = new int[count];
			int ra, ra0, dx, dy, da;
			// Requires count >= 1 and non-zero s_w, s_h and h[i]. Each term is the relative
			// difference times 256. Example: for target 480x800 and entry 320x480, dx = 85 and dy
			// = 102. The ratios 153 and 170 give ra = 17, for a sum of 204. The area distance
			// (384000 vs 153600) is 153.
			int aa0 = s_w * s_h;
			ra0 = s_w * 256 / s_h;
			for (int i = 0; i < count; i++) {
				dx = ((Math.abs(s_w - w[i])) * 256) / s_w;
				dy = ((Math.abs(s_h - h[i])) * 256) / s_h;
				da = w[i] * h[i];
				ra = Math.abs(ra0 - (w[i] * 256 / h[i]));
				da = (Math.abs(aa0 - da) * 256) / aa0;
				// With s_f true the ranking uses area alone and ignores shape.
				if (s_f) {			
					dist[i] = da;
				} else {
					dist[i] = (dx + dy + ra);
				}
				}
			int index = 0;
			int s_min = dist[0];
			// The strict comparison keeps the earliest sorted entry on ties.
			for (int i = 1; i < count; i ++) {
				if (s_min > dist[i]) {
					s_min = dist[i];
					index = i;
					}
				}
			idx = index;
		}
		
		/**
		 * Select index by closest area and log the result.
		 * @param s_w the width to find
		 * @param s_h the height to find
		 */
		public final void selectIndexBySpaceTest(int s_w, int s_h) {
			selectIndexBySpaceSteve(s_w, s_h, true);
			// idx is read straight after selection, so count must be at least 1.
			Log.d(TAG, "index = " + idx + " - w = " + w[idx] + " h = " + h[idx] + "    res w = " + s_w + "  h = " + s_h);
		}
	}
	
	/**
	 * Gets the resource as array.
	 *
	 * @param path the path to resource
	 * @return the resource as array
	 */
	public static byte[] getResourceAsArray(String path) {
		// The stream length is not known up front. The resource is read once byte by byte to count
		// it, then opened again to fill the array. Each open repeats the folder lookup and resets
		// res_type and stream_path.
		int l = 0;
		byte D[] = null;
		try {
			InputStream is = getResourceAsStream(path);
			while(is.read() != -1) l++;
			is.close();
			is = getResourceAsStream(path);
			D = new byte[l];
			new java.io.DataInputStream(is).readFully(D);
			is.close();
		} catch (Exception t) {
		}
		// The result is null when a step fails before the array is allocated.
		return D;
	}
	
	/**
	 * Gets the resource as stream.
	 * Tries the selected folders of res, nores, base and data in this order.
	 * @param path the path
	 * @return the resource as stream
	 */
	public static InputStream getResourceAsStream(String path) {
		// res_type records the folder tried last: 2 res, 3 nores, 1 base, 0 data. It and
		// stream_path keep the last tried folder even when every open fails.
		InputStream i = null;
		try {
			AssetManager am = mContext.getResources().getAssets();
			if (i == null && res != null) {
				try {
					res_type = 2;
					stream_path = res.getPath();
					// The folder path and path are joined without a separator, so path must bring
					// its own leading one.
					i = am.open(stream_path + path);
				} catch (Exception e) {
				}
			}
			if (i == null && nores != null) {
				try {
					res_type = 3;
					stream_path = nores.getPath();
					i = am.open(stream_path + path);
				} catch (Exception e) {
				}
			}
			if (i == null && base != null) {
				try {
					res_type = 1;
					stream_path = base.getPath();
					i = am.open(stream_path + path);
				} catch (Exception e) {
				}
			}
			if (i == null && basefolder != null) {
				try {
					res_type = 0;
					stream_path = basefolder.getPath();
					i = am.open(stream_path + path);
				} catch (Exception e) {
				}
			}
			if (i != null)
				Log.d(TAG, "path = " + stream_path + path);
			else
				Log.d(TAG, "failed = " + path);
		} catch (Exception e) {
			// For example, with no context set yet the result is null.
			i = null;
		}
		return i;
	}
	
	/** The Constant TAG. */
	static final String TAG = "AU_DEBUG";
	
	/** The context. */
	static Context mContext;

	/** Real screen size. */
	public static int realWidth, realHeight;
	
	/** The draw width. */
	public static int drawWidth;
	
	/** The draw height. */
	public static int drawHeight;
	
	/** The scale. */
	public static int scale = 1;
	
	/** The instance. */
	static AndroidUtils instance;
	
	/**
	 * Instantiates a new android utils.
	 * only one object in one app
	 * @param context the context
	 * @param w the w
	 * @param h the h
	 */
	AndroidUtils (Context context, int w, int h) {
		// All state is static, so a second construction replaces everything set here.
		instance = this;
		mContext = context;
		realWidth = w;
		realHeight = h;
		String _list[];
		drawWidth = realWidth;
		drawHeight = realHeight;
		try {
			_list = mContext.getResources().getAssets().list("");
			// The data folder always uses its first sorted entry.
			basefolder = new ResFolderList(basedata_name,
					_list, mContext.getResources().getAssets().list(basedata_name));
			if (!basefolder.valid) basefolder = null;
			if (basefolder != null)
				basefolder.idx = 0;
			try {
				base = new ResFolderList(base_name,
						_list, mContext.getResources().getAssets().list(base_name));
				if (!base.valid) base = null;
				if (base != null) {
					// Order matters here. base is chosen from the screen size and fixes scale, and
					// the draw size derived from scale then picks res and nores, so those must be
					// built afterwards.
					base.selectIndexBySpaceSteve(GameView.screenWidth, GameView.screenHeight, true);
					scale = calcScale (base.w[base.idx], base.h[base.idx]);
				}
			} catch (Exception e) {
			}
			// scale is either 1 or a rounded ratio above 1.6, so it is never 0. Without a base
			// folder it keeps its previous value, 1 by default.
			drawWidth = realWidth / scale;
			drawHeight = realHeight / scale;
			try {
				res = new ResFolderList(res_name,
						_list, mContext.getResources().getAssets().list(res_name));
				if (!res.valid) res = null;
				if (res != null) res.selectIndexBySpaceSteve(drawWidth, drawHeight, false);
			} catch (Exception e) {
			}
			try {
				nores = new ResFolderList(nores_name,
							_list,
							mContext.getResources().getAssets().list(nores_name));
				if (!nores.valid) nores = null;
				if (nores != null) nores.selectIndexBySpaceSteve(drawWidth, drawHeight, false);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			res_type = -1;
			stream_path = null;
		}
		// After construction no lookup is recorded yet, whichever path was taken.
		res_type = -1;
		stream_path = null;
	}

	/**
	 * Calc scale by width and height of the selected base resolution.
	 * On the shorter screen side, if the screen is more than 1.6 times
	 * bigger, the rounded ratio is used as scale.
	 *
	 * @param w the w
	 * @param h the h
	 * @return the int
	 */
	final int calcScale (int w, int h) {
		// Example: a 480x800 portrait screen with base 240x320 gives sx = 2.0, which exceeds 1.6,
		// so scale is 2 and the draw size is 240x400. A 320x480 screen gives sx = 1.33 and scale
		// 1.
		float sx = GameView.screenWidth / (float)w;
		float sy = GameView.screenHeight / (float)h;
		// Only the ratio on the shorter screen side decides. Math.round takes 2.5 to 3.
		if (GameView.screenWidth <= GameView.screenHeight) {
			if (sx > 1.6f) return Math.round(sx);
		} else {
			if (sy > 1.6f) return Math.round(sy);
		}
		return 1;
	}
	
	/** The res type. */
	static int res_type;
	
	/** The stream path. */
	static String stream_path = null;
	
	/** The Constant res_name. take prioritet */
	static final String res_name = "res";
	
	/** The Constant nores_name. */
	static final String nores_name = "nores";
	
	/** The Constant base_name. */
	static final String base_name = "base";
	static final String basedata_name = "data";
	
	/** The res. */
	static ResFolderList res;
	
	/** The nores. */
	static ResFolderList nores;
	
	/** The base. Size folders in assets/base. */
	static ResFolderList base;
	
	/** The basefolder. Size folders in assets/data. */
	static ResFolderList basefolder;
}
