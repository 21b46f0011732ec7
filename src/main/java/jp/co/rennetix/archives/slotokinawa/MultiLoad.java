/*
 * Loads the game's resources into a shared DojaPortability object as a Runnable, in a fixed order.
 * Palettes come first, then images, scene images, animation slots, menu items, reel speed, the
 * reel tables, and the two gameInit calls. gaugeCap is raised in steps from 20 to 100 as stages
 * finish, and loadEnd is set to true only when every step has run. Any Exception ends the load
 * early, sets dojaPor.step[1] to 101 and leaves loadEnd untouched.
 */
package jp.co.rennetix.archives.slotokinawa;

import jp.co.rennetix.library.Trace;

//● リソースデータのロード
class MultiLoad implements Runnable 
{

	/**
	 * Every result of the load is written into fields of this object, and no state is kept in the
	 * loader itself.
	 */
	DojaPortability dojaPor;
    public MultiLoad(DojaPortability mdojaPor)
    {
    	dojaPor = mdojaPor;
	}

    // 処理開始
	public void run ()
	 {	 
		try
		 {
			Trace.d("SubLoad_Strat_________");
			// Must come before the image loops, because they index into paletteData.
			dojaPor.paletteData = dojaPor.commonloadint(9);

			dojaPor.gaugeCap = 20;

			dojaPor.gaugeCap = 30;

		    // イメージデータのロード
			int k;
			// 28 images, with data number k and no palette stored at the same index k.
			for (k = 0; k <= 27; k++)
			{
				dojaPor.imageJar[ k ] = dojaPor.loadImage( k/*datano*/, null/*パレット*/, 1/*同期*/ );
			}
		    // paletteNo restarts for each loop, so each data number takes consecutive palette
		    // entries; e.g. k = 33 gets palette 9, and data 12 and 13 both use palettes 7 to 12.
		    int paletteNo = 7;
			for (k = 31; k <= 36; k++)
			{
				dojaPor.imageJar[ k ] = dojaPor.loadImage( 12/*datano*/, dojaPor.paletteData[ paletteNo ]/*パレット*/, 1/*同期*/ );
				paletteNo++;
			}
		    paletteNo = 7;
			for (k = 37; k <= 42; k++)
			{
				dojaPor.imageJar[ k ] = dojaPor.loadImage( 13/*datano*/, dojaPor.paletteData[ paletteNo ]/*パレット*/, 1/*同期*/ );
				paletteNo++;
			}
		    paletteNo = 14;
			// 14 variants of data 17 use palettes 14 to 27, e.g. k = 56 gets palette 27.
			for (k = 43; k <= 56; k++)
			{
				dojaPor.imageJar[ k ] = dojaPor.loadImage( 17/*datano*/, dojaPor.paletteData[ paletteNo ]/*パレット*/, 1/*同期*/ );
				paletteNo++;
			}
		    paletteNo = 29;
			// Five variants of data 18 use palettes 29 to 33.
			for (k = 57; k <= 61; k++)
			{
				dojaPor.imageJar[ k ] = dojaPor.loadImage( 18/*datano*/, dojaPor.paletteData[ paletteNo ]/*パレット*/, 1/*同期*/ );
				paletteNo++;
			}

			dojaPor.loadImageScene( 0/*size*/, 0);
			dojaPor.loadImageScene( 16/*size*/, 0);
			dojaPor.loadImageScene( 23/*size*/, 0);

			// These fill images[] and pass 0 as the last argument, while the imageJar loads above
			// pass 1; data 159, 161 and 240 are each loaded once per palette.
			dojaPor.images[ 298 ] = dojaPor.loadImage( 158/*datano*/, dojaPor.paletteData[ 47]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 300 ] = dojaPor.loadImage( 159/*datano*/, dojaPor.paletteData[ 50 ]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 301 ] = dojaPor.loadImage( 159/*datano*/, dojaPor.paletteData[ 51 ]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 302 ] = dojaPor.loadImage( 161/*datano*/, dojaPor.paletteData[ 53 ]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 303 ] = dojaPor.loadImage( 161/*datano*/, dojaPor.paletteData[ 54 ]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 304 ] = dojaPor.loadImage( 161/*datano*/, dojaPor.paletteData[ 55 ]/*パレット*/, 0/*同期*/ );

			dojaPor.images[ 305 ] = dojaPor.loadImage( 240/*datano*/, dojaPor.paletteData[ 57]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 306 ] = dojaPor.loadImage( 240/*datano*/, dojaPor.paletteData[ 58]/*パレット*/, 0/*同期*/ );
			dojaPor.images[ 307 ] = dojaPor.loadImage( 240/*datano*/, dojaPor.paletteData[ 59]/*パレット*/, 0/*同期*/ );

			dojaPor.gaugeCap = 40;

			// アニメーションマネージャー初期化
			dojaPor.AniMkInit(6);
			dojaPor.loadAnimeData( 0/*num*/, 0/*s*/);
			dojaPor.loadAnimeData( 1/*num*/, 1/*s*/);
			dojaPor.loadAnimeData( 2/*num*/, 2/*s*/);
			dojaPor.loadAnimeData( 3/*num*/, 3/*s*/);
			dojaPor.loadAnimeData( 4/*num*/, 4/*s*/);
			dojaPor.loadAnimeData( 5/*num*/, 5/*s*/);

			// Slots 1 to 5 get their sets here, and slot 0 gets type 17 only after loadMenuItem
			// and setReelSpd.
			dojaPor.setAnimeSet( 1/*ntype*/, 1/*s*/);
			dojaPor.setAnimeSet( 0/*ntype*/, 2/*s*/);
			dojaPor.setAnimeSet( 1/*ntype*/, 3/*s*/);
			dojaPor.setAnimeSet( 4/*ntype*/, 4/*s*/);
			dojaPor.setAnimeSet( 0/*ntype*/, 5/*s*/);
		    
			dojaPor.gaugeCap = 50;

			dojaPor.loadMenuItem();
			dojaPor.setReelSpd();

			dojaPor.setAnimeSet( 17/*ntype*/, 0/*s*/);
			dojaPor.betComplet = true;

			dojaPor.gaugeCap = 60;

			////////------- リールデータ ------- ////////
			dojaPor.reelDataPos00 = dojaPor.commonloadint(100);
			dojaPor.reelDataPos01 = dojaPor.commonloadint(101);
			dojaPor.reelDataPos02 = dojaPor.commonloadint(102);
			dojaPor.reelDataPos03 = dojaPor.commonloadint(103);
			dojaPor.reelDataPos04 = dojaPor.commonloadint(104);
			dojaPor.reelDataPos05 = dojaPor.commonloadint(105);
			dojaPor.reelDataPos06 = dojaPor.commonloadint(106);
			dojaPor.reelDataPos07 = dojaPor.commonloadint(107);
			dojaPor.reelDataPos08 = dojaPor.commonloadint(108);
			dojaPor.reelDataPos09 = dojaPor.commonloadint(109);
			dojaPor.reelDataPos10 = dojaPor.commonloadint(110);
			dojaPor.reelDataPos11 = dojaPor.commonloadint(111);
			dojaPor.reelDataPos12 = dojaPor.commonloadint(112);
			dojaPor.reelDataPos13 = dojaPor.commonloadint(113);
			dojaPor.reelDataPos14 = dojaPor.commonloadint(114);
			dojaPor.reelDataPos15 = dojaPor.commonloadint(115);
			dojaPor.reelDataPos16 = dojaPor.commonloadint(116);
			dojaPor.reelDataPos17 = dojaPor.commonloadint(117);
			dojaPor.reelDataPos18 = dojaPor.commonloadint(118);
			dojaPor.reelDataPos19 = dojaPor.commonloadint(119);
			dojaPor.reelDataPos20 = dojaPor.commonloadint(120);

			dojaPor.reelData00 = dojaPor.commonloadint(200);
			dojaPor.reelData01 = dojaPor.commonloadint(201);
			dojaPor.reelData02 = dojaPor.commonloadint(202);
			dojaPor.reelData03 = dojaPor.commonloadint(203);
			dojaPor.reelData04 = dojaPor.commonloadint(204);
			dojaPor.reelData05 = dojaPor.commonloadint(205);
			dojaPor.reelData06 = dojaPor.commonloadint(206);
			dojaPor.reelData07 = dojaPor.commonloadint(207);
			dojaPor.reelData08 = dojaPor.commonloadint(208);
			dojaPor.reelData09 = dojaPor.commonloadint(209);
			dojaPor.reelData10 = dojaPor.commonloadint(210);
			dojaPor.reelData11 = dojaPor.commonloadint(211);
			dojaPor.reelData12 = dojaPor.commonloadint(212);
			dojaPor.reelData13 = dojaPor.commonloadint(213);
			dojaPor.reelData14 = dojaPor.commonloadint(214);
			dojaPor.reelData15 = dojaPor.commonloadint(215);
			dojaPor.reelData16 = dojaPor.commonloadint(216);
			dojaPor.reelData17 = dojaPor.commonloadint(217);
			dojaPor.reelData18 = dojaPor.commonloadint(218);
			dojaPor.reelData19 = dojaPor.commonloadint(219);
			dojaPor.reelData20 = dojaPor.commonloadint(220);

			dojaPor.gaugeCap = 70;

			// Both gameInit calls run only after all reel tables are loaded, with gaugeCap set to
			// 80 between them.
			dojaPor.dojaUmi.gameInit();


			dojaPor.gaugeCap = 80;
			dojaPor.dojaMarine.gameInit();


			dojaPor.gaugeCap = 90;

			dojaPor.gaugeCap = 100;

			// Reached only when no step above has thrown.
			dojaPor.loadEnd = true;
		 }
		 catch(Exception e)
		 {
			 // Fields loaded before the failure keep their data, and gaugeCap stays at the last
			 // value it reached.
			 Trace.d("SubLoad_error_________");
			 dojaPor.step[1] = 101;
		 }
	 }
}
