/*
 * Spawns roadside passer cars from a preloaded pool as the player's car nears scripted points, and
 * returns them to the pool later. init loads the point list from a data file and builds three
 * hidden cars for each type id from 6 to 11; it must run before update, which reads the pool.
 * update looks only at the first point, so points must be ordered by distance. Removal takes two
 * steps: preRemovePassCar hides and queues a car, and removePassCar later returns the queued cars
 * to the pool and drops them from the game's car lists.
 */
package com.raldador.tar.components;

import android.util.Log;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.MarkPoint;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.service.SharedResources;
import com.threed.jpct.World;

import java.util.Iterator;
import java.util.LinkedList;

import speedbase.android.realbotou.com.RoadInfo;

public class PasserManager {

    LinkedList<CarInGame> unUsedCar = null;
    public LinkedList<MarkPoint> pass_info = null;

    public GameView3D game = null;

    // 预期移出列表
    LinkedList<CarInGame> removed = new LinkedList<CarInGame>();

    // 从未使用的车辆池里挑车
    private CarInGame pickCar(int car_id){
        // Linear search that takes the first free car of that type, or returns null if every one
        // is in use.
        Iterator<CarInGame> i = unUsedCar.iterator();
        while(i.hasNext()){
            CarInGame c = i.next();
            if(c.carType.id == car_id) {
                i.remove();
                return c;
            }
        }
        return null;
    }

    // 将车放回未使用的车辆池
    private void putBack(CarInGame v){
        // Reset and hidden before pooling, so a reused car starts from a clean state.
        v.reset();
        v.show(false);
        unUsedCar.addLast(v);
        game.passer_cars.remove(v);
        game.cars.remove(v);
        Log.e("TAR_PASSER", "放回一辆路人车");
    }
    private void addPasserCar(CarInGame car) {
    }
    public void init(GameView3D game, World world, RoadInfo rInfo){
        unUsedCar = new LinkedList<CarInGame>();
        pass_info = new LinkedList<MarkPoint>();

        this.game = game;

        XDReader reader = XDReader.create("data/passbyList_data.xd");
        // A missing data file leaves pass_info empty, so no passers appear.
        if (reader != null) {
            for (int i = 0; i < reader.getRecordCount(); i++) {
                MarkPoint p = new MarkPoint(reader);
                pass_info.add(p);
            }
            reader.close();
        }

        // Eighteen cars in all, three clones for each of six types; a point that needs a fourth
        // car of one type waits.
        for(int i = 6; i <= 11; i++){
            for(int j = 0; j < 3; j++){
                SharedResources.CarModelResource res = SharedResources.instance().getCarModels(i);
                CarInGame c = CarInGame.createPasserCar(
                        GameConfig.instance().carTypes.get(i),
                        game, rInfo,
                        res.getBody().cloneObject(),
                        res.getFWheel().cloneObject(),
                        res.getRWheel().cloneObject(),
                        res.getShadow().cloneObject()
                );
                c.show(false);
                c.setDeath(true);
                unUsedCar.addLast(c);
            }
        }
    }

        /**
         * Leaves game.passer_cars and game.cars unchanged until removePassCar runs.
         */
        public void preRemovePassCar(CarInGame c){
            c.show(false);
            removed.addLast(c);
        }

        public void removePassCar(){
            for(CarInGame c : removed)
                putBack(c);
            removed.clear();
        }

    public void update(float delta, CarInGame target_car){
        if(pass_info != null && pass_info.size() > 0){
            MarkPoint p = pass_info.getFirst();
            // Spawns once the point is within 300 units ahead of the target car, or already behind
            // it.
            if(p.distance - target_car.distance <= 300){
                CarInGame car = pickCar(p.id);
                if(car != null){
                    car.place(p.distance, p.offset, 0);
                    car.moveStart();
                    car.show(true);
                    this.game.addCar(car);
                    pass_info.removeFirst();
                    Log.e("TAR_PASSER", "添加一辆路人车");
                } else{
                    // The point stays at the head, so spawning is retried on every update and
                    // later points wait behind it.
                    Log.e("TAR_PASSER", "pass car pool not enough");
                }
            }
        }
    }
}
