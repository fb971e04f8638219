/*
 * Reads one missile record and picks a random distance within its range and a random type among
 * those its flags allow. Instances sort by distance, nearest first.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.XDReader;
import com.raldador.tar.service.Utils;

import java.util.ArrayList;

public class RandomMissile implements Comparable<RandomMissile> {
    public final static int MISSILE_TYPE_USELESS = 0x01;
    public final static int MISSILE_TYPE_LINE = 0x02;
    public final static int MISSILE_TYPE_TRACK = 0x04;

    /**
     * Shared scratch list, cleared on each construction.
     */
    private static ArrayList<Integer> cache = new ArrayList<Integer>(3);

    public float distance = -1;
    public int missile_type = 0;

    public RandomMissile(XDReader reader) {
        // 第一个字段不使用
        reader.readInt();
        float min_distance = reader.readFloat();
        float max_distance = reader.readFloat();
        int flags = reader.readInt();

        this.distance = Utils.randomInRange(min_distance, max_distance);
        // 从flags中已设置的类型位(0x01 0x02 0x04)中随机挑选一个
        cache.clear();
        // Flags 0x06 collect 2 and 4, so the type is one of those; with none of the three bits set
        // the list is empty and get throws.
        for(int i = 0; i < 3; i++){
            if(((1 << i) & flags) > 0){
                cache.add(1 << i);
            }
        }
        this.missile_type =  cache.get(
                Utils.randomInRange(0, cache.size())
        );
    }

    @Override
    public int compareTo(RandomMissile another) {
        return Float.compare(this.distance, another.distance);
    }
}
