# Stand-in for the store's WordPress/WooCommerce plugin API (the server the app's LinkMaker URLs reach).
"""python3 stubs/store_server.py PORT serves http://127.0.0.1:PORT/ from stubs/store.json (changes kept in memory).
Dispatch: the first query key if it is a route, else the path ("mr2app/register_sms", a store prefix "store2/" dropped).
"{base}" in replies = this server's URL. GET /__requests, /__reset, /__outbox (SMS and mails "sent").

Settings "app_version": the app's newest version; above the app's own (AppInfo, "9.3") the start opens
the new-version screen. "intro": pages the first start shows before the main page.

Page-builder elements (settings "elements", shown in order on the main page; PBObject "type"):
  {"type":1, "title":str, "imgs":[slide]}   slider; slide = {"sl_pic","sl_title","sl_type","sl_value","sl_flagshow"}
        as the header "slider" (sl_type = SliderActionManager code, sl_flagshow 1 = shown)
  {"type":2, "title":str, "cat_slug":str, "tag_slug":str, "sort":str, "count":int, "cell":int}  products of a
        category/tag (woo2app_product_cat; sort is appended as is, e.g. "orderby=price&order=desc")
  {"type":3, "title":str, "cat_id":str, "sort":"date"|"like", "count":int, "cell":int}  posts (gpostcat, "0" = all)
  type 50, the Dokan vendors (mr2app/GetVendors), is not listed (the app leaves it out of the list and adds it
        first when F-dokan and SHOW_MAP)
"""
import base64, json, os, random, re, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote_plus

HERE = os.path.dirname(os.path.abspath(__file__))
ROUTES, LOG, OUTBOX, CODES, LOCK = {}, [], [], {}, threading.RLock()
DATA = {}
CUST = ("first_name", "last_name", "phone", "address", "city", "state", "postcode", "email")
NOUSER, BADLOGIN = "کاربر یافت نشد", "ورود نامعتبر"
DIGITS = str.maketrans("۰۱۲۳۴۵۶۷۸۹٠١٢٣٤٥٦٧٨٩", "01234567890123456789")


def route(*names):
    def deco(f):
        for n in names:
            ROUTES[n] = f
        return f
    return deco


def load():
    global DATA
    with open(os.path.join(HERE, "store.json"), encoding="utf-8") as f:
        DATA = json.load(f)
    t = time.time()
    for u in DATA["users"]:  # "scores": [[days ago, points]] -> [[timestamp, points]]
        u["scores"] = [[t - d * 86400, p] for d, p in u.get("scores", [])]
    del LOG[:], OUTBOX[:]
    CODES.clear()


class Request:
    def __init__(self, action, method, params, base):
        self.action, self.method, self.params, self.base, self.data = action, method, params, base, DATA
        self.inp = jdict(params.get("in", "")) or jdict(unquote_plus(params.get("in", ""))) or {}

    def arg(self, k, d=""):
        v = self.inp.get(k)
        return self.params.get(k, d) if v is None else v


# ---------- helpers ----------
def jdict(txt):
    try:
        v = json.loads(txt)
        return v if isinstance(v, dict) else None
    except ValueError:
        return None


def toint(x, d=0):
    try:
        return int(float(str(x).translate(DIGITS)))
    except (TypeError, ValueError):
        return d


def num(x):  # a number; whole values as int
    try:
        v = float(str(x).replace(",", "").translate(DIGITS))
        return int(v) if v.is_integer() else v
    except (TypeError, ValueError):
        return 0


def fmt(v):
    v = num(v)
    return str(v) if isinstance(v, int) else "%.2f" % v


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def fail(msg, **kw):
    return dict(status=False, msg=msg, **kw)


def next_id(lst, key="id"):
    return max([x[key] for x in lst] or [0]) + 1


def truthy(v):
    return v is True or str(v).lower() in ("1", "true")


def img(name):
    return "{base}img/%s.png" % name if name else ""


# ---------- users ----------
def find_user(key):
    key = str(key or "").strip().translate(DIGITS).lower()
    if not key: return None
    for u in DATA["users"]:
        if key in (str(u["id"]), u["login"].lower(), u.get("email", "").lower(), u.get("phone", "")): return u


def norm_phone(m):
    m = re.sub(r"[\s-]", "", str(m).translate(DIGITS))
    return "0" + m[3:] if m.startswith("+98") else m


def auth(login, pw):
    u, pw = find_user(login), str(pw or "")
    if u and pw and pw == u.get("pass"): return u
    m = norm_phone(login)
    if pw and CODES.get(m) == pw:  # one-time SMS code used as the password
        del CODES[m]
        return u or new_user(login=m, phone=m)


def new_user(login, **f):
    u = dict(id=next_id(DATA["users"]), login=login, scores=[], wallet=[],
             **{"pass": "%06d" % random.randint(0, 999999)})
    u.update(f)
    DATA["users"].append(u)
    return u


def name(u):
    return ("%s %s" % (u.get("first_name", ""), u.get("last_name", ""))).strip() or u["login"] if u else ""


def score(u, since=0):
    return sum(p for t, p in u.get("scores", []) if t >= since)


def add_score(u, pts):
    if u and pts > 0:
        u.setdefault("scores", []).append([time.time(), pts])


def user_out(u, **extra):
    s = score(u)
    r = {"status": True, "customer": dict({k: u.get(k, "") for k in CUST}, id=u["id"]),
         "meta": dict(u.get("meta", {}), user_login=u["login"], user_email=u.get("email", ""),
                      description=u.get("description", "")),
         "total_score_user": str(s), "total_class_user": "طلایی" if s >= 500 else "نقره‌ای" if s >= 100 else "برنزی"}
    r.update(extra)
    return r


ALIAS = {"address_1": "address", "user_email": "email", "billing_phone": "phone"}
SKIP = {"nameKarbari", "ramz", "ID", "id", "user_login", "user_pass", "pass", "invitor", "code"}


def apply_fields(u, src):
    for k, v in src.items():
        if k in ("meta", "customer") and isinstance(v, dict):
            err = apply_fields(u, v)
            if err: return err
            continue
        k = ALIAS.get(k, k)
        if k in SKIP: continue
        if k == "email":
            if v and not re.fullmatch(r"[^@\s]+@[^@\s]+\.\w+", v): return "ایمیل معتبر نیست"
            if v and find_user(v) not in (None, u): return "این ایمیل قبلا ثبت شده است"
        if k == "phone" and v:
            v = norm_phone(v)
            if not re.fullmatch(r"09\d{9}", v): return "شماره موبایل معتبر نیست"
            if find_user(v) not in (None, u): return "این شماره قبلا ثبت شده است"
        if k in CUST or k == "description":
            u[k] = v if isinstance(v, str) else json.dumps(v, ensure_ascii=False)
        else:
            u.setdefault("meta", {})[k] = v


@route("GET_login")
def login(r):
    u = auth(r.arg("nameKarbari"), r.arg("ramz"))
    return user_out(u, msg="خوش آمدید", nameKarbari=u["login"], ramz=u["pass"]) if u else \
        fail("نام کاربری یا رمز عبور اشتباه است")


@route("mr2app/register")
def register(r):
    f, login_ = r.inp, str(r.inp.get("nameKarbari", "")).strip()
    pw = str(f.get("ramz", ""))
    for x in DATA["register_form"]:
        if x.get("required") and x["name"] not in ("user_login", "user_pass") and not str(f.get(x["name"], "")).strip():
            return fail("%s الزامی است" % x["title"])
    if not re.fullmatch(r"[\w.@-]{3,}", login_): return fail("نام کاربری معتبر نیست")
    if find_user(login_): return fail("این نام کاربری قبلا ثبت شده است")
    if len(pw) < 4: return fail("رمز عبور باید حداقل ۴ حرف باشد")
    u = dict(id=0, login=login_)
    err = apply_fields(u, f)
    if err: return fail(err)
    u = new_user(login_, **{k: v for k, v in u.items() if k not in ("id", "login")}, **{"pass": pw})
    if f.get("invitor"):
        apply_invitor(u, f["invitor"])
    return user_out(u, msg="ثبت نام انجام شد")


@route("mr2app/user_edit")
def user_edit(r):
    u = auth(r.inp.get("ID"), r.inp.get("ramz"))
    if not u: return fail(BADLOGIN)
    err = apply_fields(u, r.inp)
    return fail(err) if err else user_out(u, msg="اطلاعات ذخیره شد")


@route("PUT_customer")
def put_customer(r):
    i = r.inp
    u = find_user(i.get("id"))
    if not u or str(i.get("ramz", "")) != u["pass"]: return fail(BADLOGIN)
    err = apply_fields(u, {k: unquote_plus(str(i[k])) for k in CUST if k in i})
    return fail(err) if err else user_out(u, msg="اطلاعات ذخیره شد")


@route("hami_changepass")
def change_pass(r):
    u = auth(r.arg("nameKarbari"), r.arg("old_ramz"))
    new = str(r.arg("new_ramz"))
    if not u: return fail("رمز فعلی اشتباه است")
    if len(new) < 4: return fail("رمز عبور باید حداقل ۴ حرف باشد")
    u["pass"] = new
    return {"status": True, "msg": "رمز عبور تغییر کرد"}


@route("hami_forget", "mr2app/generate_password")
def reset_pass(r):
    field, how = ("email", "ایمیل") if r.action == "hami_forget" else ("phone", "موبایل")
    u = find_user(r.arg("nameKarbari"))
    if not u: return fail("کاربری با این مشخصات یافت نشد")
    if not u.get(field): return fail("برای این حساب %s ثبت نشده است" % how)
    u["pass"] = "%06d" % random.randint(0, 999999)
    OUTBOX.append({"to": u[field], "text": "رمز عبور جدید: " + u["pass"]})
    return {"status": True, "msg": "رمز عبور جدید به %s شما ارسال شد" % how}


@route("mr2app/register_sms")
def register_sms(r):
    m = norm_phone(r.arg("mobile"))
    if not re.fullmatch(r"09\d{9}", m): return {"result": {"status": False, "rand": "", "msg": "شماره موبایل معتبر نیست"}}
    code = str(r.arg("code")).strip().translate(DIGITS)
    if code:  # verify: log in (or create) the owner of the number
        if CODES.get(m) != code: return {"result": {"status": False, "msg": "کد وارد شده صحیح نیست"}}
        del CODES[m]
        u = find_user(m) or new_user(m, phone=m)
        return user_out(u, result={"status": True, "msg": "خوش آمدید"}, nameKarbari=u["login"], ramz=u["pass"])
    CODES[m] = str(random.randint(10000, 99999))
    OUTBOX.append({"to": m, "text": "کد تایید: " + CODES[m]})
    return {"result": {"status": True, "rand": "".join(chr(ord(c) ^ 15) for c in CODES[m]), "msg": "کد تایید ارسال شد"}}


@route("woo2app_google_sign_in")
def google(r):
    tok = str(r.arg("id_token"))
    email = tok[len("stand-in:"):].strip().lower()
    if not tok.startswith("stand-in:") or not re.fullmatch(r"[^@\s]+@[^@\s]+", email):
        return fail("ورود با گوگل ناموفق بود")
    u = find_user(email) or new_user(email, email=email)
    return user_out(u, msg="خوش آمدید", nameKarbari=u["login"], ramz=u["pass"], picture=u.get("avatar") or img("u%d" % u["id"]))


@route("mr2app/get_user")
def get_user(r):
    u = find_user(r.params.get("user_id"))
    return user_out(u) if u else fail(NOUSER)


@route("user_score")
def user_score(r):
    since = time.time() - {"day": 1, "week": 7, "month": 30}.get(r.params.get("sort"), 30) * 86400
    rows = sorted(((score(u, since), u) for u in DATA["users"]), key=lambda x: -x[0])
    return {"result": [{"user_id": str(u["id"]), "display_name": name(u), "profile_image": u.get("avatar") or img("u%d" % u["id"]),
                        "last_balance": fmt(wallet(u)[1]), "sum_score": str(s)} for s, u in rows if s > 0]}


# ---------- invite codes ----------
@route("mr2app/make_icode")
def make_icode(r):
    u = find_user(r.arg("uid"))
    if not u: return fail(NOUSER)
    while not u.get("icode"):
        c = "U%d%03d" % (u["id"], random.randint(0, 999))
        if not any(x.get("icode") == c for x in DATA["users"]):
            u["icode"] = c
    return {"status": True, "msg": "کد معرفی شما ساخته شد", "my_invitecode": u["icode"], "my_score": str(score(u))}


@route("mr2app/get_icode")
def get_icode(r):
    u = find_user(r.arg("uid"))
    if not u or not u.get("icode"): return fail("هنوز کد معرفی نساخته‌اید")
    n = sum(1 for x in DATA["users"] if x.get("invited_by") == u["icode"])
    return {"status": True, "msg": "", "my_invitecode": u["icode"], "my_score": str(score(u)), "invited": n}


def apply_invitor(u, code):
    inv = next((x for x in DATA["users"] if x.get("icode", "").lower() == str(code).strip().lower()), None)
    if not inv or inv is u: return "کد معرف نامعتبر است"
    if u.get("invited_by"): return "قبلا کد معرف ثبت کرده‌اید"
    u["invited_by"] = inv["icode"]
    add_score(inv, DATA["settings"]["inviter"].get("score", 10))


@route("mr2app/apply_icode")
def apply_icode(r):
    u = auth(r.arg("nameKarbari"), r.arg("ramz"))
    err = apply_invitor(u, r.arg("invitor")) if u else BADLOGIN
    return fail(err) if err else {"status": True, "msg": "کد معرف ثبت شد"}


# ---------- wallet ----------
def wallet(u):
    bal, out = 0.0, []
    for t in u.get("wallet", []):
        bal += num(t["amount"]) * (1 if t["type"] == "credit" else -1)
        out.append(dict(t, amount=fmt(t["amount"]), balance=fmt(bal)))
    return out, bal


@route("woo2app_current_balance")
def balance(r):
    u = find_user(r.params.get("u_id"))
    return {"status": True, "balance": fmt(wallet(u)[1])} if u else fail(NOUSER)


@route("get_transaction_woo_wallet")
def transactions(r):
    u = find_user(r.params.get("u_id"))
    if not u: return fail(NOUSER)
    out, bal = wallet(u)
    return {"status": True, "balance": fmt(bal), "transactions": out[::-1]}


# ---------- products ----------
def prod(pid):
    return next((p for p in DATA["products"] if p["id"] == toint(pid, -1)), None)


def cat_by(slug):
    return next((c for c in DATA["product_cats"] if c["slug"] == slug or str(c["id"]) == str(slug)), None)


def subtree(cats, root, key="id"):
    ids = {root}
    for _ in cats:
        ids |= {c[key] for c in cats if c["parent"] in ids}
    return ids


def in_cat(p, slug):
    c = cat_by(slug)
    if not c: return False
    ids = subtree(DATA["product_cats"], c["id"])
    return any(cat_by(s) and cat_by(s)["id"] in ids for s in p.get("cats", []))


def rating(pid):
    rs = [c["rating"] for c in DATA["comments"] if c["post"] == pid and c.get("rating")]
    return (sum(rs) / len(rs) if rs else 0.0), len(rs)


def money(x):
    return "{:,} {}".format(int(num(x)), DATA["settings"].get("DEFAULT_UNIT_APP", ""))


def vout(p, v):
    reg, sale, st = str(v.get("price", "")), str(v.get("sale", "")), v.get("stock")
    names = {a["slug"]: a["name"] for a in p.get("attrs", [])}
    return dict(id=v["id"], price=sale or reg, regular_price=reg,
        sale_price=sale, on_sale=bool(sale), in_stock=st is None or st > 0,
        stock_quantity="" if st is None else st, managing_stock=st is not None, purchaseable=reg != "",
        visible=True, image=[img(x) for x in p.get("img", [])[:1]],
        attributes=[{"name": names.get(k, k), "slug": k, "option": o} for k, o in v["opt"].items()])


def prod_out(p):
    var = [vout(p, v) for v in p.get("vars", [])]
    reg, sale, st = str(p.get("price", "")), str(p.get("sale", "")), p.get("stock")
    in_stock = st is None or st > 0
    if var:
        cheap = min(var, key=lambda v: num(v["price"]))
        reg, sale, in_stock = cheap["regular_price"], cheap["sale_price"], any(v["in_stock"] for v in var)
    price = sale or reg
    if reg == "":
        html = '<span class="call">تماس بگیرید</span>'
    elif var and len({v["price"] for v in var}) > 1:
        html = "<span>%s - %s</span>" % (money(min(num(v["price"]) for v in var)), money(max(num(v["price"]) for v in var)))
    else:
        html = "<del>%s</del> <ins>%s</ins>" % (money(reg), money(sale)) if sale else "<span>%s</span>" % money(reg)
    avg, cnt = rating(p["id"])
    store = next((v for v in DATA["vendors"] if v["store_id"] == p.get("store")), None)
    dl = p.get("dl", [])
    dlx = -1 if dl else 0
    return dict(id=p["id"], title=p["title"], type=p.get("type", "simple"), sku=p.get("sku", ""),
        description=p.get("desc", ""), short_description=p.get("short", ""),
        categories=[{"id": c["id"], "name": c["name"], "slug": c["slug"]} for c in map(cat_by, p.get("cats", [])) if c],
        tags=p.get("tags", []),
        images=img((p.get("img") or [""])[0]), gallery=[img(x) for x in p.get("img", [])], featured_src=img((p.get("img") or [""])[0]),
        price=price, regular_price=reg, sale_price=sale, on_sale=bool(sale), price_html=html,
        related_ids=p.get("related", []), updated_at=p.get("date", ""), in_stock=in_stock,
        stock_quantity="" if st is None else st, managing_stock=st is not None,
        purchaseable=reg != "", visible=True, weight=p.get("weight", ""),
        dimensions=p.get("dim", {}),
        attributes=[{"name": a["name"], "slug": a["slug"], "position": n, "visible": 1, "variation": a.get("variation", 0),
            "options": [{"name": o[0], "slug": o[1]} for o in a["options"]]} for n, a in enumerate(p.get("attrs", []))],
        variations=var, permalink="{base}?p=%d" % p["id"], sold_individually=bool(p.get("individually")),
        min_quantity=p.get("min_qty", 1), max_quantity=1 if p.get("individually") else p.get("max_qty", 0),
        downloadable=bool(dl), virtual=bool(p.get("virtual") or dl), download_limit=dlx,
        download_expiry=dlx, download_type="standard" if dl else "",
        downloads=[{"id": n + 1, "name": d["name"], "file": d["file"]} for n, d in enumerate(dl)],
        store={"id": store["store_id"], "name": store["store_name"]} if store else None,
        total_sales=p.get("sales", 0), average_rating="%.2f" % avg, rating_count=cnt)


INF = float("inf")


def eff_price(p):
    o = prod_out(p)
    return num(o["price"]) if o["price"] != "" else INF


SORTS = {"date": (lambda p: p.get("date", ""), True), "price": (eff_price, False), "price-desc": (eff_price, True),
         "popularity": (lambda p: p.get("sales", 0), True), "rating": (lambda p: rating(p["id"]), True),
         "title": (lambda p: p["title"], False)}


SORTS["like"] = SORTS["rating"]


def sort_products(items, params):
    s = params.get("orderby") or params.get("sort") or next((k for k in params if k in SORTS), "date")
    key, desc = SORTS.get(s, SORTS["date"])
    if params.get("order", "").lower() in ("asc", "desc"):
        desc = params["order"].lower() == "desc"
    items = sorted(items, key=key, reverse=desc)
    return sorted(items, key=lambda p: eff_price(p) == INF) if s.startswith("price") else items


def attr_ok(p, groups):
    for g in groups if isinstance(groups, list) else []:
        if not isinstance(g, dict): continue
        lst = next((g[k] for k in ("lst_select_item", "selected", "values", "options") if k in g), [])
        sel = {str(o.get("slug", o.get("Slug", "")) if isinstance(o, dict) else o).lower() for o in lst}
        if sel and not sel & {o[1].lower() for a in p.get("attrs", []) if a["slug"] == g.get("slug") for o in a["options"]}:
            return False
    return True


def plist(r, items, paged=True):
    a = r.params.get("author", "")
    if a not in ("", "0", "-1"):
        items = [p for p in items if str(p.get("store", "")) == a]
    items = [p for p in items if attr_ok(p, r.inp.get("filter"))]
    if truthy(r.inp.get("exist")):
        items = [p for p in items if prod_out(p)["in_stock"]]
    items = sort_products(items, r.params)
    if paged:
        n, pg = toint(r.params.get("count"), 10) or 10, max(1, toint(r.params.get("page"), 1))
        items = items[(pg - 1) * n:pg * n]
    return {"products": [prod_out(p) for p in items]}


@route("woo2app_product_cat", "woo2app_product_all")
def product_cat(r):
    items, cat, tag = DATA["products"], r.params.get("cat", ""), r.params.get("tag", "")
    if cat:
        items = [p for p in items if in_cat(p, cat)]
    if tag:
        items = [p for p in items if tag in p.get("tags", [])]
    return plist(r, items)


@route("woo2app_related")
def related(r):
    ids = [toint(x, -1) for x in re.split(r"[,\s]+", r.params.get("ids", "")) if x]
    out = [prod_out(p) for p in map(prod, ids) if p]
    return dict({"products": out}, **({"product": out[0]} if len(out) == 1 else {}))


@route("woo2app_product_search")
def product_search(r):
    w = r.params.get("search_word", "").strip().lower()
    if not w: return {"products": []}
    hit = [p for p in DATA["products"] if w in " ".join([p["title"], p.get("short", ""), p.get("sku", "")] + p.get("tags", [])).lower()]
    return plist(r, hit, paged=False)


def cat_out(c, items):
    ids = subtree(DATA["product_cats"], c["id"])
    return dict(id=c["id"], name=c["name"], slug=c["slug"], parent=c["parent"], description=c.get("description", ""),
        display="default", image=img("c%d" % c["id"]),
        count=sum(1 for p in items if any(cat_by(s) and cat_by(s)["id"] in ids for s in p.get("cats", []))))


@route("plugin_category", "woocats")
def plugin_category(r):
    cats = sorted((c for c in DATA["product_cats"] if not c.get("hidden")), key=lambda c: c.get("order", 0))
    return {"product_categories": [cat_out(c, DATA["products"]) for c in cats]}


@route("mr2app/category_feature")
def category_feature(r):
    slug, tax = r.arg("slug"), r.arg("taxonomy") or "product_cat"
    items = [p for p in DATA["products"] if (slug in p.get("tags", []) if tax == "product_tag" else in_cat(p, slug))]
    groups = {}
    for p in items:
        for a in p.get("attrs", []):
            g = groups.setdefault(a["slug"], {"slug": a["slug"], "label": a["name"], "options": {}})
            for o in a["options"]:
                g["options"].setdefault(o[1], {"slug": o[1], "label": o[0], "count": 0})["count"] += 1
    return {"result": [dict(g, options=list(g["options"].values())) for g in groups.values()]}


@route("mr2app/time_category")
def time_category(r):
    lt = time.localtime()
    hm, day = "%02d:%02d" % (lt.tm_hour, lt.tm_min), (lt.tm_wday + 2) % 7  # day 0 = Saturday
    out = []
    for t in DATA["shop_times"]:
        c = cat_by(t["slug"])
        out.append(dict(t, term_id=c["id"], name=c["name"], is_open=day in t["days"] and t["start"] <= hm <= t["end"]))
    return {"status": True, "result": out}


# ---------- comments ----------
def comment_out(c):
    return dict(Comment_id=str(c["id"]), Post_id=c["post"], Comment_author=c["author"], Comment_email=c.get("email", ""),
        Comment_content=c["content"], Comment_date=c["date"], Comment_parent=str(c.get("parent", 0)),
        rating=str(c.get("rating", 0)), user_id=str(c.get("user_id") or ""), Type="product" if prod(c["post"]) else "post")


@route("gcomments_woo")
def gcomments(r):
    i, cs = r.inp, list(DATA["comments"])
    if "Post_id" in i:
        cs = [c for c in cs if c["post"] == toint(i["Post_id"])]
    if "user_id" in i:
        cs = [c for c in cs if str(c.get("user_id")) == str(i["user_id"])]
    cs.sort(key=lambda c: (c["date"], c["id"]), reverse=True)
    n = toint(i.get("Count"), 10) or 10
    off = toint(i.get("LastCount")) if "LastCount" in i else (max(1, toint(i.get("Page"), 1)) - 1) * n
    return {"comments": [comment_out(c) for c in cs[off:off + n]], "count": len(cs)}


@route("scomments_woo")
def scomments(r):
    i = r.inp
    pid, text, parent = toint(i.get("comment_post_id")), str(i.get("comment_content", "")).strip(), toint(i.get("comment_parent"))
    target = prod(pid) or post(pid)
    if not target or len(text) < 3 or target.get("comment_status", "open") != "open": return {"result": "0"}
    if parent and not any(c["id"] == parent and c["post"] == pid for c in DATA["comments"]): return {"result": "0"}
    meta = i.get("comment_meta") if isinstance(i.get("comment_meta"), dict) else {}
    u = find_user(i.get("user_id")) if toint(i.get("user_id")) > 0 else None
    author = str(i.get("comment_author") or "").strip()
    c = {"id": next_id(DATA["comments"]), "post": pid, "author": author if author not in ("", "null") else name(u),
         "email": i.get("comment_author_email") or (u or {}).get("email", ""), "user_id": u["id"] if u else 0,
         "content": text, "date": now(), "parent": parent, "rating": max(0, min(5, toint(meta.get("rating"))))}
    DATA["comments"].append(c)
    add_score(u, 2)
    return {"result": "1", "comment_id": c["id"]}


@route("report_violation_comment")
def report_violation(r):
    c = next((c for c in DATA["comments"] if c["id"] == toint(r.params.get("comment_id"), -1)), None)
    msg = r.params.get("msg", "").strip()
    if not c or not msg: return fail("گزارش ثبت نشد")
    c.setdefault("reports", []).append(msg)
    return {"status": True, "msg": "گزارش شما ثبت شد", "reports": len(c["reports"])}


# ---------- blog ----------
def post(pid):
    return next((p for p in DATA["posts"] if p["id"] == toint(pid, -1)), None)


def post_out(p):
    return dict(id=p["id"], Post_author=name(find_user(p["author"])), author_id=p["author"], Post_date=p["date"],
        Post_title=p["title"], Post_content=p["content"], Comment_status=p.get("comment_status", "open"),
        Comment_count=sum(1 for c in DATA["comments"] if c["post"] == p["id"]), Post_pic=img(p.get("pic")),
        cat=",".join(map(str, p["cats"])), Post_link="{base}?p=%d" % p["id"], Custom_fields=p.get("cf", []),
        counter_like=p.get("likes", 0), video_link=p.get("video_link", ""), post_views=p.get("views", 0))


def posts_reply(r, items):
    s = r.inp.get("sort") or "date"
    key = {"like": lambda p: p.get("likes", 0), "view": lambda p: p.get("views", 0)}.get(s, lambda p: p["date"])
    items = sorted(items, key=lambda p: (key(p), p["id"]), reverse=True)
    n, off = toint(r.inp.get("Count"), 10) or 10, toint(r.inp.get("LastCount"))
    return {"posts": [post_out(p) for p in items[off:off + n]]}


@route("gpost")
def gpost(r):
    u = r.inp.get("user_id")
    return posts_reply(r, [p for p in DATA["posts"] if u is None or str(p["author"]) == str(u)])


@route("gpostcat")
def gpostcat(r):
    cat = toint(r.inp.get("Cat"))
    ids = subtree(DATA["post_cats"], cat, "term_id") if cat else None
    return posts_reply(r, [p for p in DATA["posts"] if ids is None or ids & set(p["cats"])])


@route("search")
def search(r):
    w = str(r.inp.get("search", "")).strip().lower()
    hit = [p for p in DATA["posts"] if w and w in (p["title"] + re.sub("<[^>]+>", " ", p["content"])).lower()]
    return posts_reply(r, hit)


@route("apost")
def apost(r):
    p = post(r.inp.get("post_id"))
    if p:
        p["views"] = p.get("views", 0) + 1
    return {"post": [post_out(p)] if p else []}


@route("like_a_post")
def like_a_post(r):
    p = post(r.params.get("post_id"))
    if not p: return {"status": False, "counter": 0}
    p["likes"] = max(0, p.get("likes", 0) + (-1 if r.params.get("disLike") == "1" else 1))
    return {"status": True, "counter": p["likes"]}


@route("cats")
def post_cats(r):
    pc = DATA["post_cats"]
    return {"cats": [{"term_id": c["term_id"], "name": c["name"], "parent": c["parent"], "description": c.get("description", ""),
                      "image": img("pc%d" % c["term_id"]),
                      "count": sum(1 for p in DATA["posts"] if subtree(pc, c["term_id"], "term_id") & set(p["cats"]))} for c in pc]}


# ---------- basket, coupons, orders ----------
def build_lines(items):
    lines = []
    for it in items if isinstance(items, list) else []:
        p, q, vid = prod(it.get("product_id", it.get("id"))), toint(it.get("quantity", 1)), toint(it.get("variation_id"))
        if not p or q < 1: return None, "محصول نامعتبر است"
        src, label = p, p["title"]
        if p.get("vars"):
            src = next((v for v in p["vars"] if v["id"] == vid), None)
            if not src: return None, "%s: یک گزینه را انتخاب کنید" % p["title"]
            names = {o[1]: o[0] for a in p.get("attrs", []) for o in a["options"]}
            label += " - " + " ".join(names.get(o, o) for o in src["opt"].values())
        price = str(src.get("sale") or src.get("price", ""))
        if price == "": return None, "%s قابل خرید نیست" % label
        if src.get("stock") is not None and src["stock"] < q: return None, "%s: موجودی کافی نیست" % label
        hi = 1 if p.get("individually") else p.get("max_qty", 0)
        if (hi and q > hi) or q < p.get("min_qty", 1): return None, "%s: تعداد مجاز نیست" % label
        lines.append({"product_id": p["id"], "variation_id": str(vid), "quantity": q, "price": num(price),
                      "name": label, "total": num(price) * q})
    return (lines, None) if lines else (None, "سبد خرید خالی است")


def coupon_check(code, lines):
    c = next((c for c in DATA["coupons"] if c["code"].lower() == str(code or "").strip().lower()), None)
    sub = sum(l["total"] for l in lines)
    if not c: return None, 0, "کد تخفیف نامعتبر است"
    if c.get("usage_limit") and c.get("usage_count", 0) >= c["usage_limit"]:
        return None, 0, "ظرفیت این کد تخفیف تمام شده است"
    if c.get("expiry") and c["expiry"] < time.strftime("%Y-%m-%d"): return None, 0, "این کد تخفیف منقضی شده است"
    if sub < num(c.get("minimum_amount")): return None, 0, "حداقل خرید برای این کد %s است" % money(c["minimum_amount"])
    ok = [l for l in lines if not c.get("product_ids") or l["product_id"] in c["product_ids"]]
    if not ok: return None, 0, "این کد برای محصولات سبد شما نیست"
    esub, a = sum(l["total"] for l in ok), num(c["amount"])
    d = {"percent": esub * a / 100, "fixed_product": a * sum(l["quantity"] for l in ok)}.get(c["discount_type"], a)
    return c, min(d, esub), None


@route("woo2app_coupon")
def coupon(r):
    lines, err = build_lines(r.inp.get("items"))
    c, d, err = coupon_check(r.inp.get("coupon_code"), lines) if lines else (None, 0, err)
    if err: return {"success": False, "msg": err, "data": {}}
    sub = sum(l["total"] for l in lines)
    return {"success": True, "msg": "کد تخفیف اعمال شد", "data": dict(c, discount=fmt(d), subtotal=fmt(sub), total=fmt(sub - d))}


@route("GET_shipping_methods")
def shipping_methods(r):
    return {"rates": [dict(m, method_id=m["id"]) for m in DATA["shipping"]]}


@route("GET_pay_methods")
def pay_methods(r):
    return {"payment_methods": DATA["payments"]}


@route("mr2app/get_order_form")
def order_form(r):
    return {"order_form": DATA["order_form"]}


@route("mr2app/get_register_form")
def register_form(r):
    return {"register_form": DATA["register_form"], "mr2app_sms": DATA["mr2app_sms"], "inviter": DATA["settings"]["inviter"]}


def order_out(o):
    dl = [{"product_id": l["product_id"], "download_name": d["name"], "download_url": d["file"]}
          for l in o["items"] for d in (prod(l["product_id"]) or {}).get("dl", [])]
    return dict(o, has_downloadable_item=bool(dl), is_download_permitted=o["status"] in ("processing", "completed"),
                downloadable_items=dl)


@route("POST_order")
def post_order(r):
    i, st = r.inp, DATA["settings"]
    cid, u = toint(i.get("customer_id"), -1), None
    if cid != -1:
        u = auth(i.get("nameKarbari"), i.get("ramz"))
        if not u or u["id"] != cid: return fail(BADLOGIN)
    elif truthy(st.get("BUY_WITH_LOGIN")):
        return fail("برای خرید وارد حساب کاربری شوید")
    lines, err = build_lines(i.get("items"))
    if err: return fail(err)
    sub = sum(l["total"] for l in lines)
    if sub < num(st.get("minimum_purchase_amount")):
        return fail("حداقل مبلغ خرید %s است" % money(st["minimum_purchase_amount"]))
    c, disc = None, 0
    cl = i.get("coupon_lines") or []
    if cl:
        c, disc, err = coupon_check(cl[0].get("code"), lines)
        if err: return fail(err)
    sl = (i.get("shipping_lines") or [{}])[0]
    sm = next((m for m in DATA["shipping"] if m["id"] == sl.get("method_id")), None)
    virtual = all(prod(l["product_id"]).get("virtual") or prod(l["product_id"]).get("dl") for l in lines)
    if not sm and not virtual: return fail("روش ارسال را انتخاب کنید")
    if sm and sub < num(sm.get("min_amount")):
        return fail("%s برای خرید بالای %s است" % (sm["label"], money(sm["min_amount"])))
    pm = next((m for m in DATA["payments"] if m["id"] == i.get("payment_method")), None)
    if not pm: return fail("روش پرداخت را انتخاب کنید")
    form = {str(m.get("key", m.get("name", ""))) for m in i.get("meta") or [] if isinstance(m, dict) and str(m.get("value", "")).strip()}
    miss = [f["title"] for f in DATA["order_form"] if f.get("required") and f["name"] not in form]
    if miss: return fail("%s الزامی است" % miss[0])
    ship = num(sm["cost"]) if sm else 0
    total = max(0, sub - disc) + ship
    oid = next_id(DATA["orders"])
    if pm["id"] == "wallet":
        if not u or wallet(u)[1] < total: return fail("موجودی کیف پول کافی نیست")
        u["wallet"].append({"type": "debit", "amount": total, "date": now(), "details": "پرداخت سفارش %d" % oid})
    for l in lines:
        p = prod(l["product_id"])
        src = next((v for v in p.get("vars", []) if v["id"] == toint(l["variation_id"])), p)
        if src.get("stock") is not None:
            src["stock"] -= l["quantity"]
        p["sales"] = p.get("sales", 0) + l["quantity"]
    if c:
        c["usage_count"] = c.get("usage_count", 0) + 1
    o = dict(id=oid, order_key="wc_order_%012x" % random.getrandbits(48), customer_id=cid,
        customer_note=i.get("customer_note") or "", date_created=int(time.time()),
        status={"cod": "processing", "bacs": "on-hold", "wallet": "processing"}.get(pm["id"], "pending"),
        subtotal=fmt(sub), total_discount=fmt(disc), total_shipping=fmt(ship), total_tax="0", total=fmt(total),
        billing=i.get("billing") or {}, shipping=i.get("shipping") or {},
        items=[dict(l, price=num(fmt(l["price"])), total=fmt(l["total"])) for l in lines],
        shipping_lines=[{"method_id": sm["id"], "method_title": sm["label"], "total": fmt(ship)}] if sm else [],
        payment_details={"method_id": pm["id"], "method_title": pm["title"], "paid": pm["id"] == "wallet"},
        coupon_lines=[{"id": c["id"], "code": c["code"], "discount": fmt(disc)}] if c else [], meta=i.get("meta") or [])
    DATA["orders"].append(o)
    add_score(u, int(total // 100000))
    return dict(status=True, msg="سفارش شما ثبت شد", id=oid, order_key=o["order_key"], total=o["total"], order=order_out(o))


@route("GET_order")
def get_order(r):
    f = r.inp.get("filter") if isinstance(r.inp.get("filter"), dict) else {}
    cid, oid = str(f.get("customer_id", "")).strip(), str(f.get("order_id", "")).strip()
    cid, oid = ("" if cid in ("0", "-1") else cid), ("" if oid == "0" else oid)
    if not cid and not oid: return []
    return [order_out(o) for o in sorted(DATA["orders"], key=lambda o: -o["id"])
            if (not cid or str(o["customer_id"]) == cid) and (not oid or str(o["id"]) == oid)]


@route("GET_orderpay")
def order_pay(r):
    p = r.params
    o = next((o for o in DATA["orders"] if str(o["id"]) == p.get("order_id") and o["order_key"] == p.get("order_key")), None)
    page = "<html><head><meta charset='utf-8'></head><body dir='rtl'>%s</body></html>"
    if not o: return page % "<h2>سفارش یافت نشد</h2>"
    key = re.sub(r"\s", "", p.get("api_key", "").replace(" ", "+"))
    if o["customer_id"] != -1:
        try:
            who, _, pw = base64.b64decode(key + "=" * (-len(key) % 4)).decode("utf-8").partition("$")
        except ValueError:
            who = pw = ""
        u = auth(who, pw)
        if not u or u["id"] != o["customer_id"]: return page % "<h2>دسترسی مجاز نیست</h2>"
    if p.get("pay") == "1" and o["status"] == "pending":
        o["status"], o["payment_details"]["paid"] = "processing", True
    link = ("<a id='pay' href='{base}?GET_orderpay&order_id=%d&order_key=%s&api_key=%s&pay=1'>پرداخت</a>"
            % (o["id"], o["order_key"], quote(key)) if o["status"] == "pending" else "<p id='paid'>پرداخت شده</p>")
    return page % ("<h2>سفارش %d</h2><p>مبلغ: %s</p><p>وضعیت: %s</p>%s" % (o["id"], money(o["total"]), o["status"], link))


# ---------- vendors (Dokan) ----------
def vendor(sid):
    return next((v for v in DATA["vendors"] if v["store_id"] == toint(sid, -1)), None)


def vendor_out(v):
    rs = v.get("reviews", [])
    return dict(store_id=v["store_id"], user_id=v["user_id"], store_name=v["store_name"], phone=v.get("phone", ""),
        address=v.get("address", ""), lat=v["lat"], lng=v["lng"], banner=img("vb%d" % v["store_id"]),
        gravatar=img("v%d" % v["store_id"]), products_count=sum(1 for p in DATA["products"] if p.get("store") == v["store_id"]),
        rating={"rating": "%.1f" % (sum(x["rating"] for x in rs) / len(rs)) if rs else "0", "count": len(rs)})


@route("mr2app/GetVendors")
def get_vendors(r):
    return {"status": True, "vendors": [vendor_out(v) for v in DATA["vendors"]]}


@route("mr2app/GetCatVendors")
def vendor_cats(r):
    v = vendor(r.params.get("store_id"))
    mine = [p for p in DATA["products"] if v and p.get("store") == v["store_id"]]
    return {"product_categories": [x for x in (cat_out(c, mine) for c in DATA["product_cats"]) if x["count"]]}


@route("mr2app/GetStoreReview")
def store_reviews(r):
    v = vendor(r.params.get("store_id"))
    if not v: return fail("فروشنده یافت نشد")
    return dict(vendor_out(v)["rating"], status=True, reviews=sorted(v["reviews"], key=lambda x: x["date"], reverse=True))


@route("mr2app/SubmitReview")
def submit_review(r):
    i = r.inp
    v, u, rate = vendor(i.get("store_id")), find_user(i.get("u_id")), toint(i.get("rating"))
    title, text = (unquote_plus(str(i.get(k, ""))).strip() for k in ("dokan-review-title", "dokan-review-details"))
    if not v or not u: return fail("ابتدا وارد حساب کاربری شوید" if v else "فروشنده یافت نشد")
    if not 1 <= rate <= 5 or not text: return fail("امتیاز و متن نظر را وارد کنید")
    rv = next((x for x in v["reviews"] if x["user_id"] == u["id"]), None)
    if not rv:
        rv = {"id": next_id(v["reviews"]), "user_id": u["id"]}
        v["reviews"].append(rv)
    rv.update(author=name(u), title=title, content=text, rating=rate, date=now())
    return {"status": True, "msg": "نظر شما ثبت شد"}


# ---------- app ----------
@route("GET_setting")
def settings(r):
    return DATA["settings"]


@route("mr2app/send-feedback")
def feedback(r):
    p = r.params
    rate, msg = num(p.get("rate")), p.get("msg", "").strip()
    if rate <= 0 and not msg: return fail("امتیاز یا پیام را وارد کنید")
    DATA.setdefault("feedback", []).append(dict(p, date=now()))
    return {"status": True, "msg": "از بازخورد شما سپاسگزاریم"}


def png(name):
    h = zlib.crc32(name.encode())
    raw = b"".join(b"\0" + bytes([h & 255, h >> 8 & 255, h >> 16 & 255]) * 16 for _ in range(16))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *a): pass

    def do_GET(self): self.serve("GET")

    def do_POST(self): self.serve("POST")

    def send(self, code, body, ctype):
        body = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def serve(self, method):
        path, _, query = self.path.partition("?")
        path = "/".join(x for x in path.split("/") if x)
        pairs = parse_qsl(query, keep_blank_values=True)
        if method == "POST":
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
            pairs += parse_qsl(body, keep_blank_values=True)
        params = {}
        for k, v in pairs:
            params.setdefault(k, v)
        base = "http://%s/" % self.headers.get("Host", "127.0.0.1")
        with LOCK:
            if path in ("__requests", "__outbox"):
                return self.send(200, json.dumps(LOG if path == "__requests" else OUTBOX, ensure_ascii=False), "application/json")
            if path == "__reset":
                load()
                return self.send(200, '{"status":true}', "application/json")
            m = re.search(r"(?:^|/)(img|files)/([^/]+)$", path)
            if m:
                return self.send(200, png(m.group(2)) if m.group(1) == "img" else ("stand-in file " + m.group(2)).encode(),
                                 "image/png" if m.group(1) == "img" else "application/octet-stream")
            segs = path.split("/")
            cands = [k for k, _ in pairs[:1]] + ["/".join(segs[n:]) for n in range(len(segs))]
            action = next((a for a in cands if a in ROUTES), None)
            LOG.append({"action": action or path, "method": method, "params": params})
            if not action: return self.send(404, json.dumps(fail("unknown action")), "application/json")
            res = ROUTES[action](Request(action, method, params, base))
            if isinstance(res, str): return self.send(200, res.replace("{base}", base), "text/html; charset=utf-8")
            text = json.dumps(res, ensure_ascii=False, separators=(",", ":"))
            self.send(200, text.replace("{base}", base), "application/json; charset=utf-8")


if __name__ == "__main__":
    load()
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
