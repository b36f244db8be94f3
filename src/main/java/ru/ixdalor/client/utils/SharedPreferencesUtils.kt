/*
 * Keeps the app's local user state in one private SharedPreferences file: flags, phone, city,
 * device id, main social network and counters, with the token and user profile stored as Gson
 * JSON. Every accessor sits in the companion object and reads a single static SharedPreferences
 * handle that the constructor assigns. An instance must therefore be created before any accessor
 * is called, or the lateinit access throws. Writes use apply, so they return at once and reach
 * disk asynchronously. Readers return a fixed default for a missing key, and the JSON readers
 * return null or an empty object when nothing is stored.
 */
package ru.ixdalor.client.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import ru.ixdalor.client.model.BodyDeviceId
import ru.ixdalor.client.model.City
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.model.User

@Suppress("unused")
class SharedPreferencesUtils(context: Context) {

    companion object {
        /** Пакет */
        private const val PACKAGE_NAME = "settings"

        /** Данные после установки приложения очищены */
        private const val KEY_DATA_CLEARED = "data_cleared"

        /** Первый запуск программы */
        private const val KEY_FIRST = "first"

        /** Данные пользователя */
        private const val KEY_DATA_USER = "data_user"

        /** Авторизирован пользователь */
        private const val KEY_AUTH = "auth"

        /** KEY пользователь отправил 1 полученный СМС код */
            private const val KEY_ISFIRST = "isFirst"

        /** Анонимный пользователь */
        private const val KEY_ANON = "anon"

        /** Номер телефона пользователя */
        private const val KEY_PHONE = "phone"

        /** ID Устройства */
        private const val KEY_ANDROID_ID = "android_id"

        /** Основная соцсеть пользователя */
        private const val KEY_MAIN_SN = "sn"

        /** Информация пользователя */
        private const val KEY_USER_INFO = "user_info"

        /** Включение уведомлений */
        private const val KEY_SWITCH_PUSH = "push_notification"

        /** Выбор города */
        private const val KEY_CITY = "city"

        /** количество присутстующий родственников */
        private const val KEY_COUNT = "count"

        /** Количество предупреждений об отсутствии соцсетей */
        private const val KEY_WARNING_EMPTY_SOCIAL = "warning_empty_social"

        /** Соцсети не подключены */
        private const val KEY_BOOLEAN_EMPTY_SOCIAL = "boolean_empty_social"

        /**
         * Shared by all instances; each construction reassigns it to the handle for the same file.
         */
        private lateinit var sp: SharedPreferences

        /**
         * Данные после установки приложения очищены
         */
        val isDataCleared: Boolean
            get() = sp.getBoolean(KEY_DATA_CLEARED, false)

        /**
         * Очистить данные о пользователе
         */
        fun clearData() {
            // Clearing and flagging are separate edits applied in this order, so the cleared flag
            // is the only key left afterwards.
            sp.edit().clear().apply()
            sp.edit()
                .putBoolean(KEY_DATA_CLEARED, true)
                .apply()
        }

        /**
         * Первый запуск программы
         */
        val isFirstLaunch: Boolean
            get() = sp.getBoolean(KEY_FIRST, false)

        /**
         * Сохранить первый запуск
         */
        fun saveFirstLaunch() {
            sp.edit()
                .putBoolean(KEY_FIRST, true)
                .apply()
        }

        /**
         * Свойство получения авторизированного пользователя
         */
        val isUserAuthorized: Boolean
            get() = sp.getBoolean(KEY_AUTH, false)

        fun isUserAnon(): Boolean {
            // A missing key counts as anonymous, so a fresh install reports true.
            return sp.getBoolean(KEY_ANON, true)
        }

        /**
         * Сохранение значения авторизации пользователя == true
         */
        fun saveUserAuthorized() {
            sp.edit()
                .putBoolean(KEY_AUTH, true)
                .apply()
        }

        /**
         * Удаление значения авторизации пользователя == false
         */
        fun deleteUserAuthorized(){
            sp.edit()
                .putBoolean(KEY_AUTH, false)
                .apply()
        }

        /**
         * Сохранить информацию анонимного пользователя
         */
        fun saveUserDataAnon(token: Token) {
            // The token is written first, then the anonymous flag; saveUserDataAuth does the same
            // but writes false.
            saveUserData(token)
            sp.edit()
                .putBoolean(KEY_ANON, true)
                .apply()
        }

        /**
         * Сохранить информацию авторизованного пользователя
         */
        fun saveUserDataAuth(token: Token) {
            saveUserData(token)
            sp.edit()
                .putBoolean(KEY_ANON, false)
                .apply()
        }

        /**
         * Обновить данные пользователя
         */
        fun saveUserData(token: Token) {
            // An empty token keeps the stored one. For example, an update whose token is "" still
            // saves the previously stored access token. The passed Token object is modified as
            // well.
            if (token.token.isEmpty())
                token.token = getUserData().token
            sp.edit()
                .putString(KEY_DATA_USER, Gson().toJson(token))
                .apply()
        }

        /**
         * Сохранение id устройства
         */
        fun saveAndroidId(androidId: BodyDeviceId) {
            sp.edit()
                .putString(KEY_ANDROID_ID, Gson().toJson(androidId))
                .apply()
        }

        /**
         * Получение id устройства
         */
        fun getAndroidId(): BodyDeviceId? {
            // Both the empty default and an empty stored value mean that no id has been saved.
            val id = sp.getString(KEY_ANDROID_ID, "")
            return if (id.isNullOrEmpty())
                null
            else
                Gson().fromJson(id, BodyDeviceId::class.java)
        }

        /**
         * Информация о пользователе
         */
        private fun getUserData(): Token {
            val infoString = sp.getString(KEY_DATA_USER, "")
            return if (infoString.isNullOrEmpty())
                // When nothing is stored, a default Token is returned, and getToken then returns
                // that object's default token.
                Token()
            else
                Gson().fromJson(infoString, Token::class.java)
        }

        /** Токен доступа */
        fun getToken(): String {
            return getUserData().token
        }

        /**
         * Blanks the matching field of the stored Token.sn and writes it back through
         * saveUserData, which keeps the stored access token; other enum values leave the data as
         * it was but still rewrite it.
         */
        private fun removeSocialNetwork(socialNetwork: SocialNetworks) {
            val userData = getUserData()
            when(socialNetwork) {
                SocialNetworks.VKONTAKTE -> { userData.sn.vk = "" }
                SocialNetworks.FACEBOOK -> { userData.sn.facebook = "" }
                SocialNetworks.INSTAGRAM -> { userData.sn.instagram = "" }
                SocialNetworks.TWITTER -> { userData.sn.twitter = ""}
                else -> { }
            }
            saveUserData(userData)
        }

        /**
         * Получение количества подключённых соцсетей
         */
        fun getUserSocialNetworksCount(): Int {
            // Counts the list inside the stored User profile, not the fields of Token.sn; returns
            // 0 when no profile is stored.
            return getUserInfo()?.socialNetworks?.size ?: 0
        }

        fun removeUserSocialNetworks(socialNetwork: SocialNetworks): SocialNetworks {
            // Removes the network from the stored profile, saves the profile and returns the first
            // network left. With no profile or an empty list, the result is INSTAGRAM. For
            // example, [VKONTAKTE, FACEBOOK] minus VKONTAKTE returns FACEBOOK.
            val userInfo = getUserInfo()
            val socialNetworks = userInfo?.socialNetworks
            socialNetworks?.remove(socialNetwork)
            userInfo?.let { saveUserInfo(it) }
            return socialNetworks?.firstOrNull() ?: SocialNetworks.INSTAGRAM
        }

        /**
         * Проверка добавлена ли соцсеть
         */
        fun isSocialNetworkConnected(socialNetwork: SocialNetworks): Boolean {
            // Returns false when no profile is stored.
            return getUserInfo()?.socialNetworks?.contains(socialNetwork) ?: false
        }

        /**
         * Сохранить номер телефона пользователя
         */
        fun savePhone(phone: String) {
            sp.edit()
                .putString(KEY_PHONE, phone)
                .apply()
        }

        /**
         * Получить номер телефона пользователя
         */
        fun getPhone(): String? {
            // Returns null when no phone has been saved.
            return sp.getString(KEY_PHONE, null)
        }

        /**
         * Сохранить город выбора
         */
        fun saveCity(city: City) {
            sp.edit()
                .putString(KEY_CITY, Gson().toJson(city))
                .apply()
        }

        /**
         * Получить город выбора
         */
        fun getCity(): City {
            // Gson returns null for a null string, so a missing city falls back to City().
            return Gson().fromJson(sp.getString(KEY_CITY, null),
                City::class.java) ?: City()
        }

        /**
         * Сохранить основную соцсеть
         */
        fun saveMainSocialNetwork(socialNetwork: SocialNetworks) {
            // Stored by enum name; getMainSocialNetwork passes that name, or null when unset, to
            // SocialNetworks.get.
            sp.edit()
                .putString(KEY_MAIN_SN, socialNetwork.name)
                .apply()
        }

        /**
         * Получить основную соцсеть
         */
        fun getMainSocialNetwork(): SocialNetworks {
            return  SocialNetworks.get(sp.getString(KEY_MAIN_SN, null))
        }

        /**
         * Сохранить информацию о пользователе
         */
        fun saveUserInfo(user: User) {
            // Replaces the whole stored profile; removeUserSocialNetworks relies on this to
            // persist its change.
            sp.edit()
                .putString(KEY_USER_INFO, Gson().toJson(user))
                .apply()
        }

        /**
         * Получить информацию о пользователе
         */
        fun getUserInfo(): User? {
            val userJson = sp.getString(KEY_USER_INFO, "")
            return if (userJson.isNullOrEmpty())
                null
            else
                Gson().fromJson(userJson, User::class.java)
        }

        /**
         * Сохранить включение уведомлений
         */
        fun savePushNotificationEnabled() {
            // Only ever writes true; only clearData removes the value in this class.
            sp.edit()
                .putBoolean(KEY_SWITCH_PUSH, true)
                .apply()
        }

        /**
         * Включены ли уведомления
         */
        fun isPushNotificationEnabled(): Boolean {
            // Off by default.
            return sp.getBoolean(KEY_SWITCH_PUSH, false)
        }

        /**
         * Отметить, что 1 пустое сообщение на Deep links отправлено
         */
        fun isSetFirst() {
            // Writes false, after which isFirst returns false until clearData runs.
            sp.edit()
                .putBoolean(KEY_ISFIRST, false)
                .apply()
        }

        /**
         * проверка отправлено ли 1 пустое сообщение на Deep links
         */
        fun isFirst(): Boolean {
            // Returns true until isSetFirst has run.
            return sp.getBoolean(KEY_ISFIRST, true)
        }

        /**
         * Сохранение количества присутсвующий родственников
         */
        fun saveCount(count: Int) {
            sp.edit()
                .putInt(KEY_COUNT, count)
                .apply()
        }

        /** Получение количества присутсвующий родственников*/
        @Suppress("unused")
        fun getCount(): Int {
            // Returns 0 when no count has been saved.
            return sp.getInt(KEY_COUNT, 0)
        }

        fun saveWarningEmptySocial(count: Int) {
            // Overwrites the stored warning count; getWarningEmptySocial reads it back with a
            // default of 0.
            sp.edit().putInt(KEY_WARNING_EMPTY_SOCIAL,count).apply()
        }

        fun getWarningEmptySocial(): Int{
            return sp.getInt(KEY_WARNING_EMPTY_SOCIAL,0)
        }

        fun setSocialEmpty( isEmpty: Boolean) {
            // Stores whether no social network is connected; getSocialEmpty reads it back with a
            // default of false.
            sp.edit().putBoolean(KEY_BOOLEAN_EMPTY_SOCIAL, isEmpty).apply()
        }

        fun getSocialEmpty() :Boolean{
            return sp.getBoolean(KEY_BOOLEAN_EMPTY_SOCIAL, false)
        }

    }

    /**
     * Инициализация данных
     */
    init {
        // MODE_PRIVATE limits the file to this app, and every instance opens the same settings
        // file.
        sp = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
    }
}
