/*
 * Keeps the known accounts in one list plus two maps keyed by gid. Every method is synchronized on
 * the manager. addAccount and updateAccount write all three stores. setAccount writes only the
 * main map. clearAccountList empties the list and main map but keeps the temporary map, so
 * getTmpAccount can still find accounts after that clear. Only clear() empties all three.
 */
package com.selnevik.database;

import android.content.Context;
import android.text.TextUtils;

import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class AccountManager {

	private static final Log LOG = Log.getLog();
	private Context mCtx;
	private ArrayList<Account> mAccountList;
	private HashMap<String, Account> mAccountMap;
	private HashMap<String, Account> mAccountTmpMap;
	/**
	 * Static and public, so it is shared by all instances and any caller. No method here touches
	 * it.
	 */
	public static ArrayList<String> pt180HList = new ArrayList<String>();

	public AccountManager(Context ctx) {
		mAccountList = new ArrayList<Account>();
		mAccountMap = new HashMap<String, Account>();
		mAccountTmpMap = new HashMap<String, Account>();
		this.mCtx = ctx;
	}

	/**
	 * First drops any list entry whose gid matches. TextUtils.equals treats two nulls as equal.
	 * Then it appends the new account, so after the call the list holds this account once for that
	 * gid. The maps simply overwrite.
	 */
	public synchronized void addAccount(Account mAccount) {
		if (mAccountList != null) {
			Iterator<Account> it = mAccountList.iterator();
			while (it.hasNext()) {
				Account item = it.next();
				if (TextUtils.equals(item.getGid(), mAccount.getGid())) {
					it.remove();
				}
			}
		}
		mAccountList.add(mAccount);
		mAccountMap.put(mAccount.getGid(), mAccount);
		mAccountTmpMap.put(mAccount.getGid(), mAccount);
	}

	/**
	 * Sorts by ascending position. Collections.sort is stable, so accounts with the same position
	 * keep their current order.
	 */
	public synchronized void sortAccountList() {
		if (mAccountList != null && mAccountList.size() > 0) {
			Collections.sort(mAccountList, new Comparator<Account>() {

				@Override
				public int compare(Account lhs, Account rhs) {
					int pot = lhs.getPosition();
					int pot2 = rhs.getPosition();
					return pot > pot2 ? 1 : (pot < pot2 ? -1 : 0);
				}

			});
		}
	}

	/**
	 * Returns the same list object the manager changes, not a copy. Callers see later changes.
	 */
	public synchronized ArrayList<Account> getAccountList() {
		if (mAccountList == null) {
			mAccountList = new ArrayList<Account>();
		}
		return mAccountList;
	}

	/**
	 * Swaps only the list. Both maps keep their old entries.
	 */
	public synchronized void setAccountList(ArrayList<Account> mlist) {
		mAccountList = mlist;
	}

	/**
	 * The list is matched by ac's gid, but the maps are keyed by the gid argument, so both should
	 * be the same. An account not already in the list is not appended.
	 */
	public synchronized void updateAccount(String gid, Account ac) {

		if (mAccountList != null) {
			for (int i = 0; i < mAccountList.size(); i++) {
				if (TextUtils.equals(mAccountList.get(i).getGid(), ac.getGid())) {
					mAccountList.set(i, ac);
				}
			}
		}
		mAccountMap.put(gid, ac);
		mAccountTmpMap.put(gid, ac);

	}

	/**
	 * Writes only the main map and returns the account it replaced, or null.
	 */
	public synchronized Account setAccount(String gid, Account ac) {
		return mAccountMap.put(gid, ac);
	}

	public synchronized void clearAccountList() {
		mAccountList.clear();
		mAccountMap.clear();
	}

	public synchronized void clear() {
		mAccountList.clear();
		mAccountMap.clear();
		mAccountTmpMap.clear();
	}

	public synchronized Account getAccount(String gid) {
		return mAccountMap.get(gid);
	}

	public synchronized Account getTmpAccount(String gid) {
		return mAccountTmpMap.get(gid);
	}

	/**
	 * Matches by gid and removes the found account from the list and from both maps.
	 */
	public synchronized void removeAccount(Account mAccount) {
		if (mAccountList != null) {
			for (int i = 0; i < mAccountList.size(); i++) {
				Account ac = mAccountList.get(i);
				if (TextUtils.equals(ac.getGid(), mAccount.getGid())) {
					mAccountList.remove(ac);
					mAccountMap.remove(ac.getGid());
					mAccountTmpMap.remove(ac.getGid());
				}
			}
		}
	}
}
