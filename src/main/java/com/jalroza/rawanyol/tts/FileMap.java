/*
 * Indexes named audio clips inside one data file by byte offset and length, and turns navigation
 * text into the list of clips to play. The index is either read from a map file (a begin tag, two
 * five-digit sizes, then tab-separated rows joined by slashes and closed by a colon) or built from
 * files laid end to end, and writeTo writes it back in that format. getByText splits text at
 * punctuation and drops ignored phrases. It voices continue-driving and speed phrases in fixed
 * ways, and otherwise matches each part, with a spoken distance where one is found, against the
 * rows. Parts without a clip are collected and reported.
 */
package com.jalroza.rawanyol.tts;

import android.text.TextUtils;

import com.jalroza.rawanyol.speed.ui.MeActivity;
import com.jalroza.rawanyol.util.CnIntConsumer;
import com.jalroza.rawanyol.util.DistanceWithUnit;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.translator.PatternIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileMap {
	private static final String TAG = "FileMap";
	private static final Charset ENCODING = StandardCharsets.UTF_8;
	private static final String END_MARK = ":";
	private static final String ROW_SEPARATOR = "/";
	private static final String ROW_SEPARATOR_SAFE = "\\/";
	/**
	 * Must equal the first characters of a map file exactly; writeHeader writes it first.
	 */
	private static final String BEGIN_TAG = "105110321161041013211097109101321111023265010323835545348494859. ";
	/**
	 * Width of each zero-padded size field in the header.
	 */
	private static final int TOTAL_SIZE_DIGIT = 5;
	/**
	 * Result of the most recent getByText call on any instance, shared statically.
	 */
	public static List<Row> sRows;
	public static ArrayList<String> sNotFoundPartList;
	private ArrayList<String> mNotFoundPartList;
	/**
	 * First header number; Row.parse adds it to every stored offset, so clip offsets point past
	 * the map within the same data file SimpleTts plays from.
	 */
	private int parsedFileSize;
	/**
	 * Second header number, in characters, from which the content length to read is derived.
	 */
	private int parsedCharSize;
    /**
     * Stays NOT_SET for instances built from a file list.
     */
    private Error mState = Error.NOT_SET;
	/**
	 * Order matters: lookups return the first matching row.
	 */
	public ArrayList<Row> map = new ArrayList<Row>();

	/**
	 * Reads the tag, both sizes, then the content in one read. The state is INVALID_HEADER when
	 * the tag differs, INVALID_FILE on an IOException, and NO_ERROR after parsing.
	 */
	public FileMap(File f) {
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(f), ENCODING)) {
			if (!BEGIN_TAG.equals(readHeaderBeginTag(reader))) {
				mState = Error.INVALID_HEADER;
				return;
			}
			parsedFileSize = readSize(reader);
			parsedCharSize = readSize(reader);
			
			char [] contentBuffer = new char[parsedCharSize - 65 - TOTAL_SIZE_DIGIT - TOTAL_SIZE_DIGIT];
			
			reader.read(contentBuffer);
			reader.close();
			String content = new String(contentBuffer);
			parse(content);
			mState = Error.NO_ERROR;
		} catch (IOException e) {
			mState = Error.INVALID_FILE;
		}
		
	}
	
	/**
	 * Lays the files end to end: each offset is the sum of the lengths before it, e.g. files of
	 * 100 and 250 bytes get offsets 0 and 100.
	 */
	public FileMap(List<File> files) {
		int size = 0;
		for(File f : files) {
			int len = (int) f.length();
			add(f.getName(), size, len);
			size += len;
		}
	}
	
	
	/**
	 * 获得一个播放列表的片断索引
	 */
	public List<Row> getByText(String text) {
		List<Row> rows = new ArrayList<Row>();
		// A fresh list per call; fillRows appends the names of parts that have no clip.
		mNotFoundPartList = new ArrayList<>();

		splitAndFillRows(rows, text);

		// Missing parts are sent to the server with the full text unless the developer ignore flag
		// is set.
		if (!mNotFoundPartList.isEmpty() && !MeActivity.Dev.IGNORE_TTS_NOT_FOUND.isTrue) {
            ServerAPI.addTts(text, TextUtils.join(",", mNotFoundPartList));
        }
		// Published statically after each call, replacing the previous result.
		sRows = rows;
		sNotFoundPartList = mNotFoundPartList;
		return rows;
	}

    private void splitAndFillRows(List<Row> rows, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Splits at ASCII and full-width commas, periods, exclamation and question marks, e.g.
        // "前方右转，然后直行" gives two parts; empty parts are dropped later by isIgnore.
        String [] parts = text.split("[\\,\\!\\?\\.，。！？]");
        for(String part : parts) {
            fillRowsFor(rows, part, true);
        }
    }

	/**
	 * With isTryConvertDis true a part is tried against the special cases, then split into lead,
	 * distance and tail; with false it is looked up whole, which ends the recursion.
	 */
	private void fillRowsFor(List<Row> rows, String text, boolean isTryConvertDis) {
		if (isIgnore(text)) {
			return;
		}

		if (isTryConvertDis) {
			TtsTextWithDistance withDistance = new TtsTextWithDistance(text);
			// The distance is passed only when one was recognized, so specialHandle can tell the
			// two cases apart.
			if (specialHandle(rows, text, withDistance.isMatch() ? withDistance : null)) {
				return;
			}

			if (withDistance.isMatch()) {
				Row left = !TextUtils.isEmpty(withDistance.getLead()) ? inMap(withDistance.getLead()) : null;
				Row right = !TextUtils.isEmpty(withDistance.getTail()) ? inMap(withDistance.getTail()) : null;
				// The distance is spoken only when every non-empty lead and tail has a clip.
				// Otherwise no distance is added: a found side is played, the missing side recorded as not found.
				if ((!TextUtils.isEmpty(withDistance.getLead()) && left == null) || (!TextUtils.isEmpty(withDistance.getTail()) && right == null)) {
					// 首尾任意一个不在表中，取消解析距离和单位，直接解析
					if (!TextUtils.isEmpty(withDistance.getLead())) {
						fillRows(rows, withDistance.getLead(), left);
					}
					if (!TextUtils.isEmpty(withDistance.getTail())) {
						fillRows(rows, withDistance.getTail(), right);
					}

				} else {
					if (left != null) {
						fillRows(rows, withDistance.getLead(), left);
					}
					fillDistanceAndUnit(rows, withDistance.getDistanceWithUnit());
					if (right != null) {
						fillRows(rows, withDistance.getTail(), right);
					}
				}
			} else {
				// No distance found: look the whole part up as one clip.
				fillRowsFor(rows, text, false);
			}

		} else {
            fillRows(rows, text, inMap(text));
		}
	}

    /**
     * Returns true once it has filled rows for the part itself. Checks in order: the exact
     * continue phrase, a spoken speed, then, only when a distance was found, three forms of
     * continue phrase.
     */
    private boolean specialHandle(List<Row> rows, String text, TtsTextWithDistance withDistance) {
        String CN = "([一二三四五六七八九])";
        String prefix = "(当前时速|当前平均时速|平均时速|时速)";
        String postfix = "(" + CN + "千)?(" + CN + "百|零)?(" + CN + "十|零)?" + CN + "?";
        // Groups 3, 5, 7 and 8 capture the thousands, hundreds, tens and units digits; the
        // consumer is then read with getInt.
        PatternIndex SPEED_PATTERN = new PatternIndex(prefix + postfix, new int[] {3, 5, 7, 8});
        CnIntConsumer MATCH_SPEED = new CnIntConsumer();

        String PRE_CONTINUE = "请沿";
        String POST_CONTINUE = "继续行驶";
        String DESC_CONTINUE = PRE_CONTINUE + "当前道路" + POST_CONTINUE;
        String CONTINUE = "继续行驶";
        if (text.equals(DESC_CONTINUE)) {
            return fillSpecial(rows, PRE_CONTINUE, withDistance, POST_CONTINUE);
        }

        if (SPEED_PATTERN.match(text, MATCH_SPEED)) {
            // Every speed phrase is voiced as the same lead clip followed by a clip named by the
            // parsed number plus "kmt".
            fillRows(rows, "当前时速", inMap("当前时速"));
            String SPEED_KEY = MATCH_SPEED.getInt() + "kmt";
            fillRows(rows, SPEED_KEY, inMap(SPEED_KEY));
            return true;
        }

        if (withDistance != null) {
            if (text.startsWith(DESC_CONTINUE)) {
                return fillSpecial(rows, PRE_CONTINUE, withDistance, POST_CONTINUE);
            } else if (withDistance.getLead().matches(PRE_CONTINUE + ".+" + CONTINUE)) {
                return fillSpecial(rows, null, withDistance, CONTINUE);
            } else if (withDistance.getLead().matches("沿.+" + CONTINUE)) {
                // A lead of the form 沿…继续行驶 without 请 is voiced with the 请沿 prefix and the clip
                // named "继续行驶2".
                return fillSpecial(rows, PRE_CONTINUE, withDistance, "继续行驶2");
            }
        }
        return false;
    }

    /**
     * Fills prefix clip, distance, then postfix clip; a null prefix or distance is skipped. Always
     * returns true so specialHandle can return it directly.
     */
    private boolean fillSpecial(List<Row> rows, String prefix, TtsTextWithDistance withDistance, String postfix) {
        if (prefix != null) {
            fillRows(rows, prefix, inMap(prefix));
        }
        if (withDistance != null) {
            fillDistanceAndUnit(rows, withDistance.getDistanceWithUnit());
        }
        fillRows(rows, postfix, inMap(postfix));
        return true;
    }

    /**
     * Empty parts and parts starting with a listed phrase produce no clips and are not reported as
     * missing.
     */
    private boolean isIgnore(String text) {
		if (TextUtils.isEmpty(text)) {
			return true;
		}
        return text.startsWith("全长") ||
                text.startsWith("前方进入施工路段") ||
                text.startsWith("离下一个服务区还有") ||
                text.startsWith("全程") ||
                text.startsWith("预计需要") ||
                text.startsWith("大约凌晨") ||
                text.startsWith("大约上午") ||
                text.startsWith("大约中午") ||
                text.startsWith("大约下午") ||
                text.startsWith("大约晚上") ||
                text.startsWith("大约明天") ||
                text.startsWith("大约后天") ||
                text.startsWith("具体情况");
    }

    /**
     * A null row means no clip: the name is recorded as not found instead.
     */
    private void fillRows(List<Row> rows, String fileName, Row row) {
        if (row != null) {
            rows.add(row);
        } else {
            mNotFoundPartList.add(fileName);
        }
    }

    /**
     * Returns the first row in map order whose name or pattern matches, or null.
     */
    public Row inMap(String fileName) {
        for(Row row : map) {
            if (row.matches(fileName)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Turns the rounded distance into a clip name such as "150m" or "2km" and looks it up whole; a
     * zero distance adds nothing.
     */
    private void fillDistanceAndUnit(List<Row> rows, DistanceWithUnit d) {
        CnIntConsumer consumer = new CnIntConsumer();

        int roundInt = d.getRound();
        if (roundInt == 0) {
			return;
		}

        boolean isK = "km".equals(d.getRoundUnit());
        // Whole thousands of metres become kilometres, e.g. 3000 m becomes 3 km.
        if (!isK && roundInt % 1000 == 0) {
            roundInt = roundInt / 1000;
            isK = true;
        }

        consumer.hold(roundInt);

        if (isK) {
           // Kilometres: up to 100 kept, 101 to 500 rounded to 5, 501 to 990 rounded to 10, above
           // 990 capped at 990; e.g. 233 becomes 235.
           if (roundInt > 100 && roundInt <= 500) {
                roundInt = round(roundInt, 5);
            } else if (roundInt > 500 && roundInt <= 990) {
                roundInt = round(roundInt, 10);
            } else if (roundInt > 990) {
                roundInt = 990;
            }
        } else {
            // Metres: 50 or less become 50, 51 to 1999 round to 50, and 2000 or more become 2 km;
            // e.g. 1260 gives 1250 and 2500 gives 2 km.
            if (roundInt <= 50) {
                roundInt = 50;
            } else if (roundInt > 50 && roundInt < 2000) {
                roundInt = round(roundInt, 50);
            } else if (roundInt >= 2000) {
                roundInt = 2;
                isK = true;
            }
        }

        // Passes false so the name is looked up whole, not parsed again for a distance.
        fillRowsFor(rows, roundInt + (isK ? "km" : "m"), false);
	}

	/**
	 * Nearest multiple of factor with halves going up: round(1225, 50) computes 24.5, rounds to 25
	 * and gives 1250.
	 */
	private int round(int value, int factor) {
		return Math.round(value / (float)factor) * factor;
	}

	private Row getByExactText(String text) {
		for(Row row : map) {
			if (row.fileName.equals(text)) {
				return row;
			}
		}
		return null;
	}

	private Row getByKeyWord(String text) {
		for(Row row : map) {
			if (row.fileName.contains(text)) {
				return row;
			}
		}
		return null;
	}	
	
	private Row getByPatterns(String text) {
		return null;
	}
	
	public Error getState() {
		return this.mState;
	}
	private void parse(String content) {
		// The separator is escaped because split takes a regular expression.
		String [] rows = content.split(ROW_SEPARATOR_SAFE);
		for(String row : rows) {
			// Stops at the first piece that is only the end mark.
			if (END_MARK.equals(row)) {
				break;
			}
			map.add(Row.parse(row, parsedFileSize));
		}
	}
	
	/**
	 * Reads five characters as a decimal number; the writer zero-pads, so "00420" gives 420.
	 */
	private int readSize(InputStreamReader reader) throws IOException {
		char [] size = new char[TOTAL_SIZE_DIGIT];
		reader.read(size);
		String sizeStr = new String(size);
		return Integer.parseInt(sizeStr);
	}
	
	private String readHeaderBeginTag(InputStreamReader reader) throws IOException {
		char [] beginOfHeader = new char[BEGIN_TAG.length()];
		reader.read(beginOfHeader);
		return new String(beginOfHeader);
	}
	
	/**
	 * Big-endian four bytes, ByteBuffer's default order.
	 */
	public byte[] int2bytes(int offset) {
		ByteBuffer b = ByteBuffer.allocate(4);
		b.putInt(offset);
		return b.array();
	}
	
	/**
	 * Reverses int2bytes; needs at least four bytes.
	 */
	public int bytes2int(byte[] bytes) {
	    ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
	    return byteBuffer.getInt();
	}
	
	public void add(String file, int offset, int length) {
		map.add(new Row(file, offset, length));
	}
	
	/**
	 * End of the last row, which is the total when rows are contiguous as the file-list
	 * constructor builds them; needs a non-empty map.
	 */
	public int getTotalSize() {
		Row lastItem = map.get(map.size() - 1);
		return lastItem.offset + lastItem.length;
	}
	
	/**
	 * Writes <name>-map.cvs next to dataFile: header, each row followed by a slash, then the end
	 * mark. Returns null if writing fails.
	 */
	public File writeTo(File dataFile) {
		File f = new File(dataFile.getParentFile(), dataFile.getName() + "-map" + ".cvs");
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), ENCODING))) {
			writeHeader(writer);
			for(Row row : map) {
				writer.write(row.toString() + ROW_SEPARATOR);
			}
			writer.write(END_MARK);
			writer.close();
		} catch (IOException e) {
			f = null;
		}
		
		return f;
	}
	
	/**
	 * Both sizes are computed from the current rows, so the map must not change until the rows are
	 * written.
	 */
	private void writeHeader(BufferedWriter writer) throws IOException {
		writer.write(BEGIN_TAG);
		writer.write(pad(getMapFileSize(), TOTAL_SIZE_DIGIT));
		writer.write(pad(getMapCharSize(), TOTAL_SIZE_DIGIT));
	}
	
	/**
	 * Counts UTF-8 bytes, not characters: each row plus one separator byte, so a Chinese name
	 * character counts three.
	 */
	private int getContentSize() {
		int size = 0;
		for(Row row : map) {
			size += row.toString().getBytes(ENCODING).length + ROW_SEPARATOR.getBytes(ENCODING).length;
		}
		return size;
	}
	
	/**
	 * Counts characters: each row's length plus one for the separator.
	 */
	private int getContentCharSize() {
		int size = 0;
		for(Row row : map) {
			size += row.toString().length() + 1;
		}
		return size;
	}


	/**
	 * Tag bytes, 10 for the two size fields, content bytes and the end mark.
	 */
	public int getMapFileSize() {
		return 
    		BEGIN_TAG.getBytes(ENCODING).length + 10 + getContentSize() + END_MARK.getBytes(ENCODING).length;
	}
	
	public int getMapCharSize() {
		// The trailing 1 counts the end mark.
		return 
    		75 + getContentCharSize() + 1;
	}
	
	/**
	 * Left-pads with zeros up to digit bytes; longer values stay as they are, e.g. pad(420, 5)
	 * gives "00420".
	 */
	private String pad(int size, int digit) {
		String result = String.valueOf(size);
		while(result.getBytes(ENCODING).length < digit) {
			result = "0" + result;
		}
		return result;
	}
	
	/**
	 * States a FileMap reports through getState.
	 */
	static enum Error {
        NO_ERROR,
        INVALID_HEADER,
        INVALID_FILE,
        NOT_SET,
    }
	/**
	 * One clip: a name or name pattern, and its byte range in the data file.
	 */
	public static class Row {
		private static final String COL_SEPARATOR = "\t";
	    final public String fileName;
	    final int offset;
	    final int length;
	    /**
	     * Pieces of fileName between runs of x or X; null when the name has none, so it matches
	     * only exactly.
	     */
	    private String[] ends;

	    Row(String fileName, int offset, int length) {
	    	this.fileName = fileName;
	    	this.offset = offset;
	    	this.length = length;
	    	fillEnds();
	    }

	    private void fillEnds() {
	        // A limit of -1 keeps empty leading and trailing pieces, e.g. "前方x米" gives ["前方", "米"]
	        // and "x米" gives ["", "米"].
	        this.ends = this.fileName.split("[xX]+",  -1);
	        if (this.ends.length < 2) {
	            this.ends = null;
            }
		}

		public boolean hasEnds() {
	        return this.ends != null;
        }

	    @Override
	    public String toString() {
	    	return fileName + COL_SEPARATOR + offset + COL_SEPARATOR + length;
	    }
	    
	    public static Row parse(String str) {
	    	return parse(str, 0);
	    }
	    /**
	     * Expects exactly three tab-separated columns; returns null on another count or a
	     * non-numeric number. The offset argument is added to the stored offset.
	     */
	    public static Row parse(String str, int offset) {
	    	String [] cols = str.split(COL_SEPARATOR);
	    	if (cols.length != 3) {
	    		return null;
	    	}
	    	Row result = null;
	    	try {
	    		result = new Row(cols[0], offset + Integer.parseInt(cols[1]), Integer.parseInt(cols[2]));
	    	} catch (NumberFormatException ne) {

	    	}
	    	return result;
	    }

        /**
         * A patterned row matches when the text starts with the first piece, contains each middle
         * piece and ends with the last; empty pieces are skipped. E.g. pieces ["当前", "米"] match
         * "当前300米".
         */
        public boolean matches(String fileName) {
            if (!hasEnds()) {
                return fileName.equals(this.fileName);
            }
	        boolean matches = this.ends[0].isEmpty() ? true : fileName.startsWith(this.ends[0]);
            for(int i = 1; matches && i < this.ends.length - 1; i++) {
                if (!this.ends[i].isEmpty()) {
                    matches = fileName.contains(this.ends[i]);
                }
            }
            if (matches) {
                if (!this.ends[this.ends.length - 1].isEmpty()) {
                    matches = fileName.endsWith(this.ends[this.ends.length - 1]);
                }
            }
            return matches;
        }
    }
}
