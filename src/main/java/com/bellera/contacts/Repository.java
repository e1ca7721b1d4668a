package com.bellera.contacts;

import java.util.List;

/**
 * This interface provides method for db actions
 * 
 *
 * @param <T>
 *            DB model type.
 * @param <V>
 *            key.
 */
public interface Repository < T, V > {

	/**
	 * update the database with specific models
	 * 
	 * @param model
	 *            db top model.
	 */
	void update(T model);

	/**
	 * insert the model into db.
	 * 
	 * @param model
	 *            db model.
	 */
	void insert(T model);

	/**
	 * fetch all db models.
	 * 
	 * @return List of models.
	 */
	List<T> findAll();

	/**
	 * method to delete entry in db.
	 * 
	 * @param model
	 *            db model.
	 */
	void delete(T model);
}
