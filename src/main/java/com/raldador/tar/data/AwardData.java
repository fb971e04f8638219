/*
 * Pairs a score with up to six item ids, one slot per ITEM_ constant. Its ordering sorts the
 * highest score first.
 */
package com.raldador.tar.data;

public class AwardData implements Comparable<AwardData>{
	public static int ITEM_GOLD = 0;
	public static int ITEM_SHIELD = 1;
	public static int ITEM_RACING = 2;
	public static int ITEM_MISSILE = 3;
	public static int ITEM_ROLE = 4;
	public static int ITEM_CAR = 5;

	/**
	 * Indexed by the ITEM_ constants; unset slots stay -1.
	 */
	public int [] itemID = new int[] {-1, -1, -1, -1, -1, -1}; 
	public int score = -1;
	/**
	 * Copies at most six entries: extra ones are dropped, and a shorter array leaves -1 in the
	 * remaining slots.
	 */
	public AwardData(int _score , int[] items)
	{
		for (int i = 0; i < Math.min(items.length, itemID.length); i++)
		{
			itemID[i] = items[i];
		}
		score = _score;
	}
	
	/**
	 * Subtracts in reverse, so a sort puts higher scores first.
	 */
	@Override
	public int compareTo(AwardData another) {
		return another.score - score;
	}
}
