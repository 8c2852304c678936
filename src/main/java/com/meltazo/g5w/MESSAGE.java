package com.meltazo.g5w;

/** SMS command texts sent to the G5W host, one per host language. */
public class MESSAGE {
	public static String CAlarmRingingTimeSMS_zh = "警笛鸣响时间:";
	public static String CAlarmRingingTimeSMS_en = "Siren time:";
	public static String CAlarmRingingTimeSMS_ru = "Время сирены:";
	public static String CAlarmRingingTimeSMS_fr = "Durée sirène:";
	public static String CAlarmRingingTimeSMS_de = "Sirenendauer:";
	public static String CAlarmRingingTimeSMS_nl = "Sirenetijd:";
	public static String CAlarmRingingTimeSMS_it = "Durata sirena:";
	public static String CAlarmRingingTimeSMS_es = "Tiempo de sirena:";
	public static String CAlarmRingingTimeSMS_pt = "Tempo da sirene:";
	public static String CAlarmRingingTimeSMS_pt_pt = "Duração da sirene:";
	public static String CAlarmRingingTimeSMS_th = "เวลาไซเรน:";
	public static String CAlarmRingingTimeSMS_gr = "Χρόνος σειρήνας:";
	public static String CAlarmRingingTimeSMS_da = "Sirenetid:";
	public static String CAlarmRingingTimeSMS_sw = "Sirentid:";
	public static String CAlarmRingingTimeSMS_no = "Sirenens varighet:";
	public static String CAlarmRingingTimeSMS_fi = "Sireenin aika:";
	public static String CAlarmRingingTimeSMS_pl = "Czas syreny:";
	public static String CAlarmRingingTimeSMS_sk = "Čas sirény:";
	public static String CAlarmRingingTimeSMS_bg = "Време на сирената:";
	public static String CAlarmRingingTimeSMS_hu = "Sziréna idő:";
	public static String CAlarmRingingTimeSMS_cs = "Doba sirény:";

	public static String CAlarmVolSMS_zh = "警笛音量:";
	public static String CAlarmVolSMS_en = "Siren volume:";
	public static String CAlarmVolSMS_ru = "Громкость сирены:";
	public static String CAlarmVolSMS_fr = "Volume sirène:";
	public static String CAlarmVolSMS_de = "Sirenenlautstärke:";
	public static String CAlarmVolSMS_nl = "Sirenevolume:";
	public static String CAlarmVolSMS_it = "Volume sirena:";
	public static String CAlarmVolSMS_es = "Volumen de sirena:";
	public static String CAlarmVolSMS_pt = "Volume da sirene:";
	public static String CAlarmVolSMS_pt_pt = "Volume sonoro da sirene:";
	public static String CAlarmVolSMS_th = "ระดับเสียงไซเรน:";
	public static String CAlarmVolSMS_gr = "Ένταση σειρήνας:";
	public static String CAlarmVolSMS_da = "Sirenelydstyrke:";
	public static String CAlarmVolSMS_sw = "Sirenvolym:";
	public static String CAlarmVolSMS_no = "Sirenevolum:";
	public static String CAlarmVolSMS_fi = "Sireenin äänenvoimakkuus:";
	public static String CAlarmVolSMS_pl = "Głośność syreny:";
	public static String CAlarmVolSMS_sk = "Hlasitosť sirény:";
	public static String CAlarmVolSMS_bg = "Сила на сирената:";
	public static String CAlarmVolSMS_hu = "Sziréna hangerő:";
	public static String CAlarmVolSMS_cs = "Hlasitost sirény:";

	public static String CDelayTimeSMS_zh = "进入延时时间:";
	public static String CDelayTimeSMS_en = "Entry delay time:";
	public static String CDelayTimeSMS_ru = "Задержка на вход:";
	public static String CDelayTimeSMS_fr = "Délai d'entrée:";
	public static String CDelayTimeSMS_de = "Eingangsverzögerung:";
	public static String CDelayTimeSMS_nl = "Inloopvertraging:";
	public static String CDelayTimeSMS_it = "Ritardo di ingresso:";
	public static String CDelayTimeSMS_es = "Retardo de entrada:";
	public static String CDelayTimeSMS_pt = "Atraso de entrada:";
	public static String CDelayTimeSMS_pt_pt = "Tempo de atraso à entrada:";
	public static String CDelayTimeSMS_th = "เวลาหน่วงการเข้า:";
	public static String CDelayTimeSMS_gr = "Καθυστέρηση εισόδου:";
	public static String CDelayTimeSMS_da = "Indgangsforsinkelse:";
	public static String CDelayTimeSMS_sw = "Inpasseringstid:";
	public static String CDelayTimeSMS_no = "Inngangsforsinkelse:";
	public static String CDelayTimeSMS_fi = "Sisääntuloviive:";
	public static String CDelayTimeSMS_pl = "Opóźnienie wejścia:";
	public static String CDelayTimeSMS_sk = "Vstupné oneskorenie:";
	public static String CDelayTimeSMS_bg = "Закъснение при влизане:";
	public static String CDelayTimeSMS_hu = "Belépési késleltetés:";
	public static String CDelayTimeSMS_cs = "Vstupní zpoždění:";

	public static String CRFIDCardPhoneSMS_zh = "RFID卡电话:";
	public static String CRFIDCardPhoneSMS_en = "RFID card phone:";
	public static String CRFIDCardPhoneSMS_ru = "Телефон RFID-карты:";
	public static String CRFIDCardPhoneSMS_fr = "Téléphone carte RFID:";
	public static String CRFIDCardPhoneSMS_de = "RFID-Karten-Telefon:";
	public static String CRFIDCardPhoneSMS_nl = "RFID-kaart telefoon:";
	public static String CRFIDCardPhoneSMS_it = "Telefono tessera RFID:";
	public static String CRFIDCardPhoneSMS_es = "Teléfono tarjeta RFID:";
	public static String CRFIDCardPhoneSMS_pt = "Telefone do cartão RFID:";
	public static String CRFIDCardPhoneSMS_pt_pt = "Telefone cartão RFID:";
	public static String CRFIDCardPhoneSMS_th = "โทรศัพท์บัตร RFID:";
	public static String CRFIDCardPhoneSMS_gr = "Τηλέφωνο κάρτας RFID:";
	public static String CRFIDCardPhoneSMS_da = "RFID-kort telefon:";
	public static String CRFIDCardPhoneSMS_sw = "Telefon för RFID-kort:";
	public static String CRFIDCardPhoneSMS_no = "Telefon for RFID-kort:";
	public static String CRFIDCardPhoneSMS_fi = "RFID-kortin puhelin:";
	public static String CRFIDCardPhoneSMS_pl = "Telefon karty RFID:";
	public static String CRFIDCardPhoneSMS_sk = "Telefón karty RFID:";
	public static String CRFIDCardPhoneSMS_bg = "Телефон на RFID карта:";
	public static String CRFIDCardPhoneSMS_hu = "RFID kártya telefon:";
	public static String CRFIDCardPhoneSMS_cs = "Telefonní číslo karty RFID:";

	public static String CIndependentDelayTimeSMS_zh = "独立延时时间:";
	public static String CIndependentDelayTimeSMS_en = "Independent delay time:";
	public static String CIndependentDelayTimeSMS_ru = "Независимая задержка:";
	public static String CIndependentDelayTimeSMS_fr = "Délai indépendant:";
	public static String CIndependentDelayTimeSMS_de = "Unabhängige Verzögerung:";
	public static String CIndepnldnltDelayTimeSMS_nl = "Onafhankelijke vertraging:";
	public static String CIndepnldnltDelayTimeSMS_it = "Ritardo indipendente:";
	public static String CIndependentDelayTimeSMS_es = "Retardo independiente:";
	public static String CIndependentDelayTimeSMS_pt = "Atraso independente:";
	public static String CIndependentDelayTimeSMS_pt_pt = "Tempo de atraso independente:";
	public static String CIndependentDelayTimeSMS_th = "เวลาหน่วงอิสระ:";
	public static String CIndependentDelayTimeSMS_gr = "Ανεξάρτητη καθυστέρηση:";
	public static String CIndependentDelayTimeSMS_da = "Uafhængig forsinkelse:";
	public static String CIndependentDelayTimeSMS_sw = "Oberoende fördröjning:";
	public static String CIndependentDelayTimeSMS_no = "Uavhengig forsinkelse:";
	public static String CIndependentDelayTimeSMS_fi = "Itsenäinen viive:";
	public static String CIndependentDelayTimeSMS_pl = "Niezależne opóźnienie:";
	public static String CIndependentDelayTimeSMS_sk = "Nezávislé oneskorenie:";
	public static String CIndependentDelayTimeSMS_bg = "Независимо закъснение:";
	public static String CIndependentDelayTimeSMS_hu = "Független késleltetés:";
	public static String CIndependentDelayTimeSMS_cs = "Nezávislé zpoždění:";

	public static String COneKeyOpenPhoneSMS_zh = "一键电话:";
	public static String COneKeyOpenPhoneSMS_en = "One-key phone:";
	public static String COneKeyOpenPhoneSMS_ru = "Телефон одной кнопки:";
	public static String COneKeyOpenPhoneSMS_fr = "Téléphone touche unique:";
	public static String COneKeyOpenPhoneSMS_de = "Ein-Tasten-Telefon:";
	public static String COneKeyOpenPhoneSMS_nl = "Eén-toets telefoon:";
	public static String cOneKeyOpenPhoneSMS_it = "Telefono tasto unico:";
	public static String COneKeyOpenPhoneSMS_es = "Teléfono de una tecla:";
	public static String COneKeyOpenPhoneSMS_pt = "Telefone de uma tecla:";
	public static String COneKeyOpenPhoneSMS_pt_pt = "Telefone tecla única:";
	public static String COneKeyOpenPhoneSMS_th = "โทรศัพท์ปุ่มเดียว:";
	public static String COneKeyOpenPhoneSMS_gr = "Τηλέφωνο ενός πλήκτρου:";
	public static String COneKeyOpenPhoneSMS_da = "Et-tryks telefon:";
	public static String COneKeyOpenPhoneSMS_sw = "Ettknappstelefon:";
	public static String COneKeyOpenPhoneSMS_no = "Telefon med én knapp:";
	public static String COneKeyOpenPhoneSMS_fi = "Yhden painikkeen puhelin:";
	public static String COneKeyOpenPhoneSMS_pl = "Telefon jednym przyciskiem:";
	public static String COneKeyOpenPhoneSMS_sk = "Telefón jedným tlačidlom:";
	public static String COneKeyOpenPhoneSMS_bg = "Телефон с един бутон:";
	public static String COneKeyOpenPhoneSMS_hu = "Egygombos telefon:";
	public static String COneKeyOpenPhoneSMS_cs = "Telefon jedním tlačítkem:";

	public static String CPasswordSMS = "Password:";

	public static String CChangeRFIDNoticeSMS_zh(int i){ return "RFID卡用户名: \r\n" + i + "."; }
	public static String CChangeRFIDNoticeSMS_en(int i){ return "RFID card " + i + " user:"; }
	public static String CChangeRFIDNoticeSMS_ru(int i){ return "Пользователь RFID-карты " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_fr(int i){ return "Utilisateur carte RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_de(int i){ return "Benutzer RFID-Karte " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_nl(int i){ return "Gebruiker RFID-kaart " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_it(int i){ return "Utente tessera RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_es(int i){ return "Usuario tarjeta RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_pt(int i){ return "Usuário do cartão RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_pt_pt(int i){ return "Utilizador cartão RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_th(int i){ return "ผู้ใช้บัตร RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_gr(int i){ return "Χρήστης κάρτας RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_da(int i){ return "Bruger af RFID-kort " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_sw(int i){ return "Användare RFID-kort " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_no(int i){ return "Bruker av RFID-kort " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_fi(int i){ return "RFID-kortin " + i + " käyttäjä:"; }
	public static String CChangeRFIDNoticeSMS_pl(int i){ return "Użytkownik karty RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_sk(int i){ return "Používateľ karty RFID " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_bg(int i){ return "Потребител на RFID карта " + i + ":"; }
	public static String CChangeRFIDNoticeSMS_hu(int i){ return "RFID kártya " + i + " felhasználó:"; }
	public static String CChangeRFIDNoticeSMS_cs(int i){ return "Uživatel karty RFID " + i + ":"; }

	public static String Zone_ch(int i){ return "防区" + i + "名称:"; }
	public static String Zone_en(int i){ return "Zone " + i + ":"; }
	public static String Zone_ru(int i){ return "Название зоны " + i + ":"; }
	public static String Zone_fr(int i){ return "Nom zone " + i + ":"; }
	public static String Zone_de(int i){ return "Zonenname " + i + ":"; }
	public static String Zone_nl(int i){ return "Zonenaam " + i + ":"; }
	public static String Zone_it(int i){ return "Nome zona " + i + ":"; }
	public static String Zone_es(int i){ return "Nombre zona " + i + ":"; }
	public static String Zone_pt(int i){ return "Nome da zona " + i + ":"; }
	public static String Zone_pt_pt(int i){ return "Nome de zona " + i + ":"; }
	public static String Zone_th(int i){ return "ชื่อโซน " + i + ":"; }
	public static String Zone_gr(int i){ return "Όνομα ζώνης " + i + ":"; }
	public static String Zone_da(int i){ return "Zonenavn " + i + ":"; }
	public static String Zone_sw(int i){ return "Zonnamn " + i + ":"; }
	public static String Zone_no(int i){ return "Sonenavn " + i + ":"; }
	public static String Zone_fi(int i){ return "Vyöhyke " + i + ":"; }
	public static String Zone_pl(int i){ return "Strefa " + i + ":"; }
	public static String Zone_sk(int i){ return "Názov zóny " + i + ":"; }
	public static String Zone_bg(int i){ return "Име на зона " + i + ":"; }
	public static String Zone_hu(int i){ return "Zóna " + i + " neve:"; }
	public static String Zone_cs(int i){ return "Název zóny " + i + ":"; }
}
