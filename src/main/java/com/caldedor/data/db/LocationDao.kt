/*
 * Room access interface for saved_locations: Flow queries re-emit whenever the table changes,
 * suspend functions run once, and writes replace, update, delete or toggle isActive by id.
 */
package com.caldedor.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caldedor.data.model.SavedLocation
import kotlinx.coroutines.flow.Flow

@Dao
interface LocationDao {
    @Query("SELECT * FROM saved_locations ORDER BY createdAt DESC")
    fun getAllLocations(): Flow<List<SavedLocation>>

    @Query("SELECT * FROM saved_locations WHERE isActive = 1")
    fun getActiveLocations(): Flow<List<SavedLocation>>

    @Query("SELECT * FROM saved_locations WHERE id = :id")
    suspend fun getLocationById(id: Long): SavedLocation?

    @Query("SELECT * FROM saved_locations WHERE isActive = 1")
    suspend fun getActiveLocationsList(): List<SavedLocation>

    /**
     * With REPLACE, a location whose id already exists overwrites that row; the returned Long is
     * the row id written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocation(location: SavedLocation): Long

    @Update
    suspend fun updateLocation(location: SavedLocation)

    @Delete
    suspend fun deleteLocation(location: SavedLocation)

    @Query("UPDATE saved_locations SET isActive = :isActive WHERE id = :id")
    suspend fun setLocationActive(id: Long, isActive: Boolean)
}
