/*
 * Parses a version string into up to five numeric fields plus snapshot, beta, rc and "or greater"
 * flags, then orders versions field by field. The constructor runs checks before the splitting
 * loop, and that order matters: setPatch reads the beta and rc flags to tag the patch, which
 * toString shows and fixPatch strips again before comparison. compareTo accepts a Version or a
 * String, and equals and the greater or less helpers all go through it.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public class Version implements Comparable {

	public static final String SNAPSHOT = "snapshot";
	public static final String BETA = "beta";
	public static final String RC = "rc";
	private String major = "";
	private String minor = "";
	private String patch = "";
	private String build = "";
	private String other = "";
	private boolean orGreater;
	private boolean isSnapshot;
	private boolean isBeta;
	private boolean isRC;
	
	public static final int LESS_THAN = -1;
	public static final int EQUAL_TO = 0;
	public static final int GREATER_THAN = 1;
	
	private Version() {}
	
	public Version(String s) {
		this();
		if (s == null) {
			throw new IllegalArgumentException("Version cannot be null");
		}
		parse(s);
	}
	
	private void checks(String s) {
		String l = s.toLowerCase();
		// A snapshot skips the beta, rc and "+" tests, so it never carries those flags.
		if (l.indexOf(SNAPSHOT) != -1) { 
			this.isSnapshot = true;
		} else {
			// If it's a snapshot we don't need to check these
			checkBeta(l);
			checkRC(l);
			checkOrGreater(l);
		}
		
	}
	
	private void checkRC(String s) {
		String l = s.toLowerCase();
		if (l.indexOf(RC) != -1) {
			this.isRC = true;
		}
	}
	
	private void checkBeta(String s) {
		String l = s.toLowerCase();
		if (l.indexOf(BETA) != -1) {
			this.isBeta = true;
		}
	}
	
	private void checkOrGreater(String s) {
		if (s.indexOf("+") != -1) {
			setOrGreater(true);
		}
	}

	private void parse(String s) {
		checks(s);
		
		String pieces = "abcdefghijklmnopqrstuvwxyz";
		// ASCII letters in both cases, hyphen, dot and space are passed as separators; non-empty
		// pieces fill major, minor, patch, build and other in turn, and a sixth piece raises
		// IllegalStateException.
		pieces += pieces.toUpperCase()+ "-. ";
		
		String[] ar = Text.split(s, pieces.toCharArray());
		for (int i = 0; i < ar.length; i++) {
			if (!ar[i].equals("")) {
				if (getMajor().equals("")) {
					setMajor(ar[i]);
				} else if (getMinor().equals("")) {
					setMinor(ar[i]);
				} else if (getPatch().equals("")) {
					setPatch(ar[i]);
				} else if (getBuild().equals("")) {
					setBuild(ar[i]);
				} else if (getOther().equals("")) {
					setOther(ar[i]);
				} else {
					throw new IllegalStateException("Unexpected error during parse of version[" + s + "]");
				}
			}
		}
		
		
		
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (!getMajor().equals("")) {
			sb.append(getMajor());
		}
		if (!getMinor().equals("")) {
			sb.append(".");
			sb.append(getMinor());
		}
		if (!getPatch().equals("")) {
			sb.append(".");
			sb.append(getPatch());
		}
		if (!getBuild().equals("")) {
			sb.append(".");
			sb.append(getBuild());
		}
		if (!getOther().equals("")) {
			sb.append(".");
			sb.append(getOther());
		}
		// rc and beta show up only through the patch text set by setPatch, e.g. "1.2.rc3" or
		// "1.2.3beta"; orGreater is not written.
		if(isSnapshot()) {
			sb.append("-");
			sb.append(SNAPSHOT.toUpperCase());
		}
		
		return sb.toString();
	}
	
	public String toDisplayString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("major:");
		sb.append(major);
		sb.append("\n");
		sb.append("minor:");
		sb.append(minor);
		sb.append("\n");
		sb.append("patch:");
		sb.append(patch);
		sb.append("\n");
		sb.append("build:");
		sb.append(build);
		sb.append("\n");
		sb.append("other:");
		sb.append(other);
		sb.append("\n");
		sb.append("orGreater:");
		sb.append(orGreater);
		return sb.toString();
	}
	
	public boolean isGreaterThanOrEqualTo(String s) {
		int i = compareTo(s);
		return ((i == GREATER_THAN) || (i == EQUAL_TO));
	}

	public boolean isGreaterThan(String s) {
		return GREATER_THAN == compareTo(s);
	}
	
	public boolean isGreaterThan(Version v) {
		return GREATER_THAN == compareTo(v);
	}
	
	public boolean isLessThanOrEqualTo(String s) {
		int i = compareTo(s);
		return ((i == LESS_THAN) || (i == EQUAL_TO));
	}
	
	public boolean isLessThan(String s) {
		return LESS_THAN == compareTo(s);
	}
	
	public boolean isLessThan(Version v) {
		return LESS_THAN == compareTo(v);
	}
	
	public int compareTo(Object o) {
		Version v;
		String className = "";
		if (o instanceof String) {
			v = new Version((String)o);
		} else if (o instanceof Version) {
			v = (Version)o;
		} else {
			if (o != null) {
				className = o.getClass().getName();
			}
			
			throw new IllegalArgumentException("Argument [" + 
					o + "], class[" + className + "] was not a Version or a String.");
		}
		
		// Identical text returns 0 before any numeric parse, so versions with non-numeric fields
		// still compare equal when they print alike.
		if (toString().equals(v.toString())){
			return 0;
		} 
		
		// Flags go last and are inverted by toIntString, so a flagged version ranks below an
		// unflagged one with the same numbers. "1.0.3rc" stores patch "rc3", which fixPatch turns
		// back into "3" to tie with "1.0.3"; rc then gives "0" against "1", so it is less.
		String[] left = {
				getMajor(),
				getMinor(),
				fixPatch(getPatch()),
				getBuild(),
				getOther(),
				toIntString(isRC()),
				toIntString(isBeta()),
				toIntString(isSnapshot())
		};
		
		
		String[] right = {
				v.getMajor(),
				v.getMinor(),
				fixPatch(v.getPatch()),
				v.getBuild(),
				v.getOther(),
				toIntString(v.isRC()),
				toIntString(v.isBeta()),
				toIntString(v.isSnapshot())
		};
		
			
		return compare(left, right, this, v, 0);
	}

	public int compare(String[] left, String[] right, Version l, Version r, int idx) {
		int ret = compareField(left[idx], right[idx]);
		// Recursion stops at the first non-zero field or at the last index; both arrays must have
		// the same length.
		if ((ret == 0) && (idx < left.length - 1)) {
			ret = compare(left, right, l, r, idx+1);
		}
		return ret;
	}
	
	private int compareField(String s1, String s2) {
		int ret = 0;
		// An empty field ranks below any non-empty one, so "1.2" is less than "1.2.0"; non-empty
		// fields must parse as int, or IllegalArgumentException is raised.
		if (s1.equals("") && s2.equals("")) {
			ret = 0;
		} else if (s1.equals("")) {
			ret = -1;
		} else if (s2.equals("")) {
			ret = +1;
		} else {
			int first;
			int second;
			try {
				first = Integer.parseInt(s1);
				second = Integer.parseInt(s2);
				if (first > second) {
					ret = +1;
				} else if (first < second) {
					ret = -1;
				}
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("No comparison available");
			}
		}
		return ret;
	}

	public boolean equals(Object o) {
		// Follows compareTo's rules: a matching String counts as equal, and any other argument
		// type, null included, throws IllegalArgumentException instead of returning false.
		return this.compareTo(o) == 0;
	}
	
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	private String fixPatch(String s) {
		String str = s.toLowerCase();
		String val = str;
		if (!val.equals("")) {
			// Removes rc if present, otherwise beta, after lowercasing, so the tagged patch
			// becomes a plain number for compareField.
			if (str.indexOf("rc") != -1) {
				val = Text.replaceAll(val, "rc", "");
			} else if (str.indexOf("beta") != -1) {
				val = Text.replaceAll(val, "beta", "");
			}
		}
		
		return val;
	}
	
	private String toIntString(boolean b) {
		// True maps to "0" and false to "1", which puts flagged versions lower.
		return b ? "0" : "1";
	}
	
	public boolean isSnapshot() {
		return isSnapshot;
	}
	
	public boolean isRC() {
		return isRC;
	}
	
	public boolean isBeta() {
		return isBeta;
	}
	
	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getPatch() {
		return patch;
	}

	public void setPatch(String patch) {
		String tmp = patch;
		// The flags must already be set, which parse guarantees by calling checks first; beta is
		// added as a suffix and rc as a prefix, and a later direct call decorates the value the
		// same way.
		if (isBeta) {
			tmp += "beta";
		} else if (isRC) {
			tmp = "rc" + tmp;
		}
		this.patch = tmp;
	}

	public boolean isOrGreater() {
		return orGreater;
	}

	public void setOrGreater(boolean orGreater) {
		this.orGreater = orGreater;
	}
}
