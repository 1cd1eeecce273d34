/*
 * Loads the books kept on the device through BookModel and passes the start, the list and the
 * finish straight to the view. The callback has no failure path.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.model.BookModel.LocalBookCallBack;
import com.iflytek.ggread.mvp.view.IBookView;

import java.util.List;

public class BookPresenter{

	IBookView iBookView;
	BookModel bookModel;
	public BookPresenter(IBookView iBookView){
		this.iBookView=iBookView;
		this.bookModel=new BookModel();
	}	
	
	public void getLocalBooks(){
		bookModel.getLocalBooks(new LocalBookCallBack() {
			
			@Override
			public void onStart() {
				iBookView.onBookStart();
			}
			
			@Override
			public void onGuGuBooks(List<GuGuBook> books) {
				iBookView.onGuGuBooks(books);
				
			}	

			@Override
			public void onFinish() {
				iBookView.onBookFinish();
				
			}
		});
		
	}
}
