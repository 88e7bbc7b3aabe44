/*
 * Handler added to ExceptionTracer. For an OutOfMemoryError it trims Graffito memory at level 0
 * and returns true; for any other throwable it returns false.
 */
package com.tencent.weiyungallery;

import com.tencent.component.debug.ExceptionHandler;

import corona.graffito.Graffito;

class OomHandler implements ExceptionHandler {

	final WeiyunGalleryApplication application;

	OomHandler(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public boolean handleException(Throwable paramThrowable) {
		if(paramThrowable instanceof OutOfMemoryError) {
			Graffito.get().trimMemory(0);
			return true;
		}
		return false;
	}
}
